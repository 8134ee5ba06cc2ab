/*
 * Plays whole games with the shipped settings without the frame loop. Each tick is one
 * processInput and updateLoop call from GameTestSupport, and the tests read or set Main's private
 * fields by reflection to stage scenes and check results. An Answerer thread answers dialogs
 * raised during a tick. Every test's game is stopped afterwards so windows do not pile up.
 */
package one.button.defence.game.main;

import static one.button.defence.game.main.GameTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import one.button.defence.game.units.BlueTank;
import one.button.defence.game.units.Bonus;
import one.button.defence.game.units.Boss;
import one.button.defence.game.units.Unit;
import one.button.defence.util.Figure;
import one.button.defence.util.PointDouble;
import one.button.defence.util.StartMenu;

/** The game's rules with the shipped settings, driven tick by tick through Main's own loop. */
@Timeout(60)
class GameRulesTest {

	@AfterEach
	void stop() {
		// Sets every started game's state to -1 and disposes its frame.
		stopAll();
	}

	/**
	 * A figure with zero velocity and zero gravity, so it stays where it is placed.
	 */
	private static Figure still(double x, double y, int size) {
		return new Figure(new PointDouble(x, y), new PointDouble(), new PointDouble(), new Dimension(size, size));
	}

	private static List<String> lastRecord(Main main) {
		// The statistics list inside Main's StatPlayers; its last entry is the record made by the
		// game just ended.
		List<List<String>> players = get(get(main, "statPlayers"), "players");
		return players.get(players.size() - 1);
	}

	private static Object lastShown(Main main) {
		// The statistics screen's first JList; its last element is the text shown for the newest
		// record.
		ListModel<?> list = all(get(main, "playRecord"), JList.class).get(0).getModel();
		return list.getElementAt(list.getSize() - 1);
	}

	private static boolean continueEnabled(Main main) {
		StartMenu menu = get(main, "startMenu");
		return button(menu, "Продолжить").isEnabled();
	}

	@Test
	void shotsExplodeAtTheEdgeOrHitTheStoppedTank() throws Exception {
		Main main = newGameTicked();
		List<Figure> balls = get(main, "balls");
		List<Unit> boos = get(main, "boos");
		// The first press fixes the angle and the second fires at once, so the shot leaves at the
		// starting angle and power.
		press(main);
		press(main);
		assertEquals(1, balls.size(), "the lowest, weakest shot");
		ticksUntil(main, "ball at the ground", balls::isEmpty, 30);
		assertFalse(boos.isEmpty(), "explodes at the edge");

		Unit tank = ((List<Unit>) get(main, "tanks")).get(0);
		// Waits for the tank to reach the middle, then lets the angle sweep to within half a
		// degree of 45 and the power reach at least 19 before firing. That shot must land on the
		// stopped tank.
		ticksUntil(main, "tank stopped", () -> tank.getFigure().getPosition().x <= 400, 400);
		ticksUntil(main, "angle 45", () -> Math.abs((double) get(main, "alphaGun") - 45) < 0.5, 200);
		press(main);
		ticksUntil(main, "mid power", () -> (double) get(main, "powerGun") >= 19, 100);
		press(main);
		ticksUntil(main, "ball landing", balls::isEmpty, 100);
		assertEquals(1, (int) get(main, "kills"));
		assertFalse(tank.isAlive());
	}

	@Test
	void levelsFollowKillsThenTheBossAndVictoryRecordsACancelledName() throws Exception {
		Main main = newGameTicked();
		List<Unit> tanks = get(main, "tanks");
		// Kill limits of the five waves; reaching a limit is not enough, and the level moves on
		// only at limit plus one.
		int[] limits = {5, 15, 30, 60, 90};
		for (int i = 0; i < limits.length; i++) {
			tick(main, 1);
			assertFalse(tanks.isEmpty(), "wave " + (i + 1));
			// The second wave is the first to bring a BlueTank and a bonus box of type "П".
			if (i == 1) {
				assertTrue(tanks.stream().anyMatch(t -> t instanceof BlueTank));
				assertEquals("П", ((List<Bonus>) get(main, "bonusBoxes")).get(0).getStrType());
			}
			set(main, "kills", limits[i]);
			tanks.forEach(t -> t.setAlive(false));
			tick(main, 1);
			// With kills equal to the limit the level stays at values()[2i]: for example, 5 kills
			// on the first wave keep values()[0], while 6 kills move it to values()[2].
			assertEquals(LevelState.values()[2 * i], get(main, "level"), "the same level again");
			tick(main, 1);
			set(main, "kills", limits[i] + 1);
			tanks.forEach(t -> t.setAlive(false));
			tick(main, 1);
			assertEquals(LevelState.values()[2 * i + 2], get(main, "level"));
		}
		tick(main, 1);
		// After the fifth wave, at 91 kills, the next tick brings the boss as the only tank.
		Boss boss = (Boss) tanks.get(0);
		assertEquals(LevelState.FINAL_BOSS, get(main, "level"));
		ticksUntil(main, "boss in the field", () -> boss.getFigure().getPosition().x < 700, 400);
		BufferedImage image = render(main);
		int top = (int) boss.getFigure().getRect().getY();
		// Counts green pixels in a 150 by 3 strip starting 6 pixels above the boss's top edge;
		// more than 100 means its energy bar is drawn.
		assertTrue(count(image, 600, top - 6, 150, 3, Color.GREEN::equals) > 100, "boss energy bar");

		// A null name makes the Answerer cancel the name prompt, which is recorded as a null name
		// with the 91 kills.
		try (Answerer answerer = new Answerer(null)) {
			boss.setAlive(false);
			tick(main, 1);
			assertEquals(List.of("Победа!", "Введите имя"), answerer.messages);
		}
		assertEquals(Arrays.asList(null, "91"), lastRecord(main));
		assertEquals("null :   91", lastShown(main));
		// Continue is disabled once a game has ended.
		assertFalse(continueEnabled(main));
	}

	@Test
	void lossShowsTheMessageAndRecordsTheNameAndKills() throws Exception {
		Main main = newGameTicked();
		set(main, "kills", 7);
		Unit base = get(main, "base");
		// Energy 1 lets a single tank shell end the game; the 7 kills set above are what must be
		// recorded.
		base.setEnergy(1);
		try (Answerer answerer = new Answerer("Игрок")) {
			ticksUntil(main, "tank shell at the base", () -> base.getEnergy() <= 0, 600);
			assertEquals(List.of("Вы проиграли :(", "Введите имя"), answerer.messages);
		}
		assertEquals(List.of("Игрок", "7"), lastRecord(main));
		assertEquals("Игрок :   7", lastShown(main));
		assertTrue(shows(main, get(main, "playRecord")));
		assertFalse(continueEnabled(main));
	}

	private static void take(Main main, String type) {
		List<Bonus> boxes = get(main, "bonusBoxes");
		List<Figure> balls = get(main, "balls");
		// The box and the ball sit at the same point, so the next tick finds them overlapping and
		// collects the box. The ball is cleared afterwards so it plays no part in later steps.
		Bonus box = new Bonus(still(300, 300, 20), 590, type);
		box.setEnergy(100);
		boxes.add(box);
		balls.add(still(300, 300, 10));
		tick(main, 1);
		assertTrue(boxes.isEmpty(), type + " taken");
		balls.clear();
	}

	private static void shellAtBase(Main main) {
		List<Figure> bullets = get(main, "bullets");
		// An enemy shell 300 pixels from the left edge, moving 5 per tick with no gravity, reaches
		// the base side in about 60 ticks, well inside the 100-tick limit.
		bullets.add(new Figure(new PointDouble(300, 552), new PointDouble(-5, 0), new PointDouble(),
				new Dimension(10, 10)));
		ticksUntil(main, "shell hit", bullets::isEmpty, 100);
	}

	@Test
	void bonusesTakeEffectForAWhile() throws Exception {
		Main main = newGameTicked();
		Unit base = get(main, "base");
		base.setEnergy(10);
		// "R" raises base energy from 10 to 50.
		take(main, "R");
		assertEquals(50, base.getEnergy());
		for (String balls : List.of("2", "3", "5")) {
			take(main, balls);
			assertEquals(Integer.valueOf(balls), get(main, "ballPower"));
		}
		// White pixels in this area mean the x5 power text is drawn.
		assertTrue(count(render(main), 135, 25, 30, 17, Color.WHITE::equals) > 0, "x5 shown");
		take(main, "C");
		assertEquals(15, (int) get(main, "limitReload"));
		assertTrue(count(render(main), 30, 85, 80, 16, Color.WHITE::equals) > 0, "Cупермен shown");
		take(main, "Ч");
		assertEquals(90, (int) get(main, "limitReload"));

		// With power 5, one shot fires five balls.
		press(main);
		press(main);
		assertEquals(5, ((List<?>) get(main, "balls")).size());

		take(main, "П");
		take(main, "O");
		// The wall takes the first shell and the force field the next five; only the seventh shell
		// costs the base one point of energy.
		shellAtBase(main);
		assertNull(get(main, "wallFigure"), "the wall stops one shell");
		for (int i = 0; i < 5; i++)
			shellAtBase(main);
		assertNull(get(main, "forceField"), "the field absorbs five shells");
		assertEquals(50, base.getEnergy());
		shellAtBase(main);
		assertEquals(49, base.getEnergy());

		// After 900 ticks every timed bonus has run out: power is back to 1 and the reload limit
		// back to 30.
		tick(main, 900);
		assertEquals(1, (int) get(main, "ballPower"));
		assertEquals(30, (int) get(main, "limitReload"));

		take(main, "П");
		take(main, "O");
		// A new game must drop the wall and field taken in the previous one.
		newGame(main);
		assertNull(get(main, "wallFigure"), "a new game starts without the last game's wall");
		assertNull(get(main, "forceField"));
	}

	@Test
	void soundsLieBesideMainAsWaves() throws Exception {
		// Each sound must load from beside Main's class and be readable by AudioSystem.
		for (String name : List.of("Explosion.wav", "Achieve.wav", "Destroy.wav"))
			assertNotNull(AudioSystem.getAudioInputStream(new BufferedInputStream(Main.class.getResourceAsStream(name))));
	}

	@Test
	void aPlayedSoundGivesBackItsClipAndStreamOnceItStops() throws Exception {
		Main main = newGameTicked();
		// The recorders are static and still hold what earlier games played, so they are emptied
		// before the sound under test.
		TestSoundDevice.clips.clear();
		TestSoundDevice.streams.clear();
		take(main, "R");
		assertEquals(1, TestSoundDevice.clips.size(), "Achieve.wav played");
		// TestSoundDevice's clip stops as soon as it starts, so by the time take returns the game
		// must have closed both the clip and its stream.
		assertFalse(TestSoundDevice.clips.get(0).isOpen(), "clip closed");
		assertThrows(IOException.class, TestSoundDevice.streams.get(0)::available, "stream closed");
	}
}
