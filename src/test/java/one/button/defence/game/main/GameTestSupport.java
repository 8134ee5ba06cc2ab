/*
 * Starts real games, drives them tick by tick or through Swing events on the event thread, and
 * reads or writes their private fields by reflection. get and set go through field, which searches
 * the class chain. start records each game in started so that stopAll can end its loop and window
 * after each test. Waiting is done by polling: waitFor on wall-clock time, ticksUntil on game
 * ticks. Answerer runs beside a test to close the modal dialogs that would otherwise block the
 * tick the test is running.
 */
package one.button.defence.game.main;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the real game as a player does, and reads its private state for the checks. */
class GameTestSupport {

	/** Reads a private field of the game, looking up the class hierarchy. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		try {
			// A missing field or a failed access becomes an AssertionError, so callers fail the
			// test without declaring checked exceptions.
			return (T) field(o, name).get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object o, String name) throws NoSuchFieldException {
		// Walks from the object's own class up to Object, so fields declared in a superclass are
		// found; the first match, the most derived, wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Polls every 20 ms and fails once the deadline has passed; the condition is checked
		// first, so a condition already true never fails.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	private static final List<Main> started = new ArrayList<>();

	/** Starts the game as Main.main does and waits for its window. */
	static Main start() throws Exception {
		// Loads the same settings file name the shipped game uses.
		Main main = new Main("Settings.properties");
		started.add(main);
		main.startup();
		waitFor("the window", () -> frame(main).isShowing(), 10000);
		// setup goes on after it shows the frame (insets, final size, listeners): let it finish.
		SwingUtilities.invokeAndWait(() -> { });
		return main;
	}

	/** Ends the frame loops and closes the windows of the games a test started. */
	static void stopAll() {
		for (Main main : started) {
			set(main, "state", -1);
			frame(main).dispose();
		}
		started.clear();
	}

	static JFrame frame(Main main) {
		return get(main, "frame");
	}

	/** Whether the game's window shows the given screen. */
	static boolean shows(Main main, Object screen) {
		// Only the content pane's direct children count, so a screen nested deeper is not seen.
		return Arrays.asList(frame(main).getContentPane().getComponents()).contains(screen);
	}

	/** A game field as «Новая Игра» sets it, driven tick by tick by the test itself. */
	static Main newGameTicked() throws Exception {
		Main main = start();
		newGame(main);
		return main;
	}

	/** What «Новая Игра» calls. */
	static void newGame(Main main) throws Exception {
		Method newGame = Main.class.getDeclaredMethod("newGame");
		newGame.setAccessible(true);
		newGame.invoke(main);
	}

	static void tick(Main main, int times) {
		for (int i = 0; i < times; i++) {
			// One tick: input with the button up, then one update step of 1.0; press differs only
			// in reporting the button down.
			main.processInput(false, false);
			main.updateLoop(1.0);
		}
	}

	static void press(Main main) {
		main.processInput(true, false);
		main.updateLoop(1.0);
	}

	static void ticksUntil(Main main, String what, BooleanSupplier condition, int max) {
		// The condition is checked before each tick, so at most max ticks run, and a condition
		// already true runs none.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == max)
				fail("no " + what + " in " + max + " ticks");
			tick(main, 1);
		}
	}

	static BufferedImage render(Main main) {
		// Matches the 800 by 600 area the game draws into; count reads this image and throws if
		// its rectangle goes past those bounds.
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		main.renderer((Graphics2D) image.getGraphics());
		return image;
	}

	static int count(BufferedImage image, int x0, int y0, int w, int h, Predicate<Color> test) {
		int n = 0;
		// Covers x0 to x0+w-1 and y0 to y0+h-1; for example, 150 by 3 tests 450 pixels.
		for (int x = x0; x < x0 + w; x++)
			for (int y = y0; y < y0 + h; y++)
				if (test.test(new Color(image.getRGB(x, y))))
					n++;
		return n;
	}

	/** A key released on the game's frame, where the game listens. */
	static void key(Main main, int code) throws Exception {
		JFrame frame = frame(main);
		// Dispatched on the event thread and waited for, so the game's key listener has run when
		// this returns; only KEY_RELEASED is sent.
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	static AbstractButton button(Container root, String text) {
		// Returns the first match in the depth-first order of all, so with two buttons of the same
		// text the outer or earlier one is used.
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	static void click(Container root, String text) throws Exception {
		AbstractButton b = button(root, text);
		// invokeAndWait makes the click's listeners finish before the test goes on.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Pre-order, with the component itself before its children, which fixes the order in which
		// tests see buttons and lists.
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}

	/**
	 * Answers the game's modal dialogs from another thread until closed: OK to messages, the given
	 * name (or Cancel when null) to the name prompt. Keeps the messages seen.
	 */
	static class Answerer implements AutoCloseable {
		/**
		 * Synchronized because entries are added on the event thread and read on the test thread.
		 */
		final List<Object> messages = Collections.synchronizedList(new ArrayList<>());
		private final Thread thread;

		Answerer(String name) {
			// Touched only inside answer on the event thread; it keeps a pane that is still
			// showing while its dialog closes from being recorded twice.
			List<JOptionPane> answered = new ArrayList<>();
			Runnable answer = () -> {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing())
						continue;
					for (JOptionPane pane : all(w, JOptionPane.class)) {
						if (answered.contains(pane))
							continue;
						answered.add(pane);
						messages.add(pane.getMessage());
						// Setting the value closes the option pane's dialog. An input prompt gets
						// the name and OK, or Cancel when the name is null; message dialogs get
						// OK.
						if (pane.getWantsInput() && name != null)
							pane.setInputValue(name);
						pane.setValue(pane.getWantsInput() && name == null
								? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
					}
				}
			};
			thread = new Thread(() -> {
				try {
					while (true) {
						// Running answer on the event thread lets it inspect and close Swing
						// dialogs; the 50 ms pause sets how often it looks.
						SwingUtilities.invokeAndWait(answer);
						Thread.sleep(50);
					}
				} catch (InterruptedException | InvocationTargetException e) {
					// closed
				}
			});
			// A daemon thread never keeps the JVM alive, which matters where an Answerer is never
			// closed, as in ExitTest's child.
			thread.setDaemon(true);
			thread.start();
		}

		@Override
		public void close() {
			// The interrupt ends the sleep or invokeAndWait with an exception, and that exception
			// ends the loop.
			thread.interrupt();
		}
	}
}
