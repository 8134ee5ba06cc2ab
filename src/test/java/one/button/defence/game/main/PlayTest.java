/*
 * Runs the game through its real window and frame loop. Menu buttons are clicked and keys released
 * on the frame through GameTestSupport, and the checks poll private fields within time limits
 * instead of counting ticks. Every test begins with start, which shows the title menu, and stopAll
 * ends the loops and windows afterwards.
 */
package one.button.defence.game.main;

import static one.button.defence.game.main.GameTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingWorker;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import one.button.defence.game.units.Unit;
import one.button.defence.util.PlayRecord;
import one.button.defence.util.StartMenu;

/** The jobs played through the real window: menu buttons, keys on the frame, the frame loop. */
@Timeout(60)
class PlayTest {

	@AfterEach
	void stop() {
		stopAll();
	}

	private static Main playing() throws Exception {
		Main main = start();
		click(frame(main), "Новая Игра");
		// Tanks appear only once the frame loop has run, so this waits for the game to be live
		// rather than just shown.
		waitFor("the frame loop", () -> !tanks(main).isEmpty(), 5000);
		return main;
	}

	private static List<Unit> tanks(Main main) {
		return get(main, "tanks");
	}

	@Test
	void startShowsTitleMenu() throws Exception {
		Main main = start();
		JFrame frame = frame(main);
		assertEquals("One Button Defence", frame.getTitle());
		// The frame's outer size includes its border insets, so the content area is 800 by 600
		// only when the size equals that plus the insets.
		waitFor("an 800 x 600 window", () -> {
			Insets insets = frame.getInsets();
			return frame.getSize().equals(new Dimension(800 + insets.left + insets.right, 600 + insets.top + insets.bottom));
		}, 5000);
		StartMenu menu = get(main, "startMenu");
		assertTrue(shows(main, menu));
		assertEquals("One Button Defence", all(menu, JLabel.class).get(0).getText());
		assertEquals(List.of("Новая Игра", "Продолжить", "Статистика", "Выход"),
				all(menu, AbstractButton.class).stream().map(AbstractButton::getText).collect(Collectors.toList()));
		// Continue stays disabled until a game has been started.
		assertFalse(button(menu, "Продолжить").isEnabled());
	}

	@Test
	void newGameDrawsFieldAndTankStopsAndFiresAtBase() throws Exception {
		Main main = playing();
		Unit tank = tanks(main).get(0);
		Unit base = get(main, "base");
		// Waiting for the first hit on the base, energy below 50, also means the tank has reached
		// its stop and fired.
		waitFor("the tank's shell to hit the base", () -> base.getEnergy() < 50, 20000);
		double x = tank.getFigure().getPosition().x;
		assertTrue(x <= 400 && x > 390, "stopped in the middle, at " + x);

		BufferedImage image = render(main);
		// Samples single pixels: grass near the bottom, sky at the top and the base's grey near
		// the left edge; white text marks the FPS and kill counter.
		assertEquals(new Color(131, 202, 34).getRGB(), image.getRGB(400, 595), "grass");
		assertEquals(new Color(255, 192, 128).getRGB(), image.getRGB(400, 0), "sky");
		assertTrue(count(image, 400, 35, 80, 18, Color.WHITE::equals) > 0, "FPS shown");
		assertTrue(count(image, 700, 25, 40, 25, Color.WHITE::equals) > 0, "kill counter tank");
		assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(12, 495), "base");
		// More than 500 dark pixels (red plus green plus blue under 150) in the 100 by 50 area
		// from x 350 to 450 mean the stopped tank is drawn.
		assertTrue(count(image, 350, 540, 100, 50, c -> c.getRed() + c.getGreen() + c.getBlue() < 150) > 500, "tank");
	}

	@Test
	void zFixesAngleThenPowerAndFires() throws Exception {
		Main main = playing();
		key(main, KeyEvent.VK_Z);
		// The first Z release fixes the angle and starts the power sweep.
		waitFor("power sweep", () -> get(main, "gunState") == GunState.SET_POWER, 2000);
		double alpha = get(main, "alphaGun");
		key(main, KeyEvent.VK_X);
		// Waits for two changes of power, so at least two frames have run after the X release.
		for (int i = 0; i < 2; i++) {
			double power = get(main, "powerGun");
			waitFor("a frame", () -> (double) get(main, "powerGun") != power, 2000);
		}
		assertEquals(GunState.SET_POWER, get(main, "gunState"), "other keys do nothing");
		assertEquals(alpha, (double) get(main, "alphaGun"), "angle stays fixed");

		key(main, KeyEvent.VK_Z);
		// The second Z fires and starts reloading; after the reload the gun is back to setting the
		// angle.
		waitFor("reloading", () -> get(main, "gunState") == GunState.RELOADING, 2000);
		assertFalse(((List<?>) get(main, "balls")).isEmpty(), "fired");
		waitFor("reloaded", () -> get(main, "gunState") == GunState.SET_ALPHA, 3000);
	}

	@Test
	void escapeGoesToMenuAndContinueResumesTheSameGame() throws Exception {
		Main main = playing();
		StartMenu menu = get(main, "startMenu");
		key(main, KeyEvent.VK_ESCAPE);
		waitFor("the menu", () -> shows(main, menu), 2000);
		assertTrue(button(menu, "Продолжить").isEnabled());
		Unit tank = tanks(main).get(0);
		Unit base = get(main, "base");
		// Once the worker is done the frame loop has stopped, so the x read next is the tank's
		// paused position.
		waitFor("the loop to stop", () -> ((SwingWorker<?, ?>) get(main, "worker")).isDone(), 2000);
		double x = tank.getFigure().getPosition().x;

		click(menu, "Продолжить");
		// Continue restarts the loop on the same objects: the tank moves on from where it paused,
		// and base and tank are the same instances, not new ones.
		waitFor("the tank to drive on", () -> tank.getFigure().getPosition().x < x, 3000);
		assertSame(base, get(main, "base"));
		assertSame(tank, tanks(main).get(0));
	}

	@Test
	void statisticsShowKeptRecordsAndClean() throws Exception {
		// Writes a record to data.000 in the working directory before the game starts, so the
		// statistics screen must show it last.
		new StatPlayers("data.000").recordNewPlayer("Аня", 12);
		Main main = start();
		PlayRecord stats = get(main, "playRecord");
		click(frame(main), "Статистика");
		assertTrue(shows(main, stats));
		JList<?> list = all(stats, JList.class).get(0);
		assertEquals("Аня :   12", list.getModel().getElementAt(list.getModel().getSize() - 1));

		// Clean empties both the shown list and the file, which a fresh StatPlayers reading the
		// same file confirms.
		click(stats, "Очистить");
		assertEquals(0, list.getModel().getSize());
		assertTrue(new StatPlayers("data.000").getPlayers().isEmpty());
		click(stats, "Закрыть");
		assertTrue(shows(main, get(main, "startMenu")));
	}
}
