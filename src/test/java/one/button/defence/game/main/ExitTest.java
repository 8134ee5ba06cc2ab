/*
 * Checks how the game ends the JVM by running this class's main in a separate JVM with a mode
 * argument, then reading the child's exit status and merged output. Each test starts a child
 * through child, which waits for the process and compares the status. The child reports what it
 * saw by printing to standard output.
 */
package one.button.defence.game.main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The ways the game ends the JVM, each run in a child JVM that this class starts. */
class ExitTest {

	/** The child: starts the game and leaves it the way the argument says. */
	public static void main(String[] args) throws Exception {
		if (args[0].equals("missing")) {
			GameTestSupport.Answerer answerer = new GameTestSupport.Answerer(null);
			// The hook runs as the JVM ends, however it ends, so the parent learns from the
			// printed line whether the settings error dialog was shown.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println(
					"dialog " + answerer.messages.contains("Невозможно загрузить файл настроек!"))));
			new Main("Missing.properties");
			return;
		}
		Main main = GameTestSupport.start();
		JFrame frame = GameTestSupport.frame(main);
		// Leaving by the "Выход" button and by the window's closing event must both end the JVM;
		// after this main returns, the child ends only when the game ends it.
		if (args[0].equals("exit"))
			GameTestSupport.click(frame, "Выход");
		else
			SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
	}

	private static String child(String mode, int expectedExit) throws Exception {
		// Uses the same Java executable and class path as the test run; stderr joins stdout, so
		// the assertion message carries everything the child printed.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), ExitTest.class.getName(), mode)
				.redirectErrorStream(true).start();
		// A child still running after 30 seconds is killed and counts as a failure.
		if (!p.waitFor(30, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail(mode + ": the game did not end");
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(expectedExit, p.exitValue(), out);
		return out;
	}

	@Test
	void exitButtonAndClosingTheWindowEndTheGame() throws Exception {
		child("exit", 0);
		child("close", 0);
	}

	@Test
	void missingSettingsShowTheErrorAndExitWithMinusOne() throws Exception {
		// 255 is -1 read as an unsigned 8-bit exit status, as the test name expects.
		assertTrue(child("missing", 255).contains("dialog true"));
	}
}
