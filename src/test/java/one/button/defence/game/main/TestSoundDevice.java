/*
 * A test-only Java Sound provider built from dynamic proxies. MIXER hands out a new Clip proxy on
 * every getLine, and each clip keeps its own listener list and open flag. open records the stream,
 * start at once tells every listener STOP, and close clears the flag. A game that closes its clip
 * and stream on STOP therefore finishes that work inside start. Both recorders are static, so
 * tests empty them before use.
 */
package one.button.defence.game.main;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound device for the tests, which AudioSystem finds through META-INF/services. Its clips play
 * at once: start ends in a STOP event. It keeps the clips and the streams they were opened with.
 */
public class TestSoundDevice extends MixerProvider {

	static final List<Clip> clips = Collections.synchronizedList(new ArrayList<>());
	static final List<AudioInputStream> streams = Collections.synchronizedList(new ArrayList<>());

	/**
	 * An anonymous subclass, since Mixer.Info's constructor is protected.
	 */
	private static final Mixer.Info INFO = new Mixer.Info("test", "tests", "a sound device for the tests", "1") { };

	private static final Mixer MIXER = proxy(Mixer.class, (mixer, m, a) -> switch (m.getName()) {
		case "getMixerInfo" -> INFO;
		// Only Clip lines are offered; any other line type is reported as unsupported.
		case "isLineSupported" -> ((Line.Info) a[0]).getLineClass() == Clip.class;
		case "getMaxLines" -> AudioSystem.NOT_SPECIFIED;
		case "getLine" -> newClip();
		default -> objectMethod(mixer, m.getName(), a);
	});

	private static Clip newClip() {
		List<LineListener> listeners = new ArrayList<>();
		// A one-element array so that the handler lambda can change the flag.
		boolean[] open = { false };
		Clip clip = proxy(Clip.class, (line, m, a) -> switch (m.getName()) {
			case "addLineListener" -> listeners.add((LineListener) a[0]);
			case "open" -> {
				streams.add((AudioInputStream) a[0]);
				// Marks the clip open; the value yielded is ignored for a void call.
				yield open[0] = true;
			}
			case "start" -> {
				// Listeners get STOP synchronously, on the caller's thread, before start returns.
				for (LineListener l : listeners)
					l.update(new LineEvent((Line) line, LineEvent.Type.STOP, 0));
				yield null;
			}
			case "close" -> open[0] = false;
			case "isOpen" -> open[0];
			default -> objectMethod(line, m.getName(), a);
		});
		clips.add(clip);
		return clip;
	}

	private static Object objectMethod(Object self, String name, Object[] a) {
		// equals, hashCode and toString are answered by identity. Any other Mixer or Clip method
		// not handled above throws UnsupportedOperationException, so an unexpected call fails the
		// test.
		switch (name) {
		case "equals": return self == a[0];
		case "hashCode": return System.identityHashCode(self);
		case "toString": return "test line";
		default: throw new UnsupportedOperationException(name);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(TestSoundDevice.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		return MIXER;
	}
}
