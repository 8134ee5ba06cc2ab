/*
 * Checks units alone, outside the game. Each tick calls doAction(1) and then genFigures, and the
 * ticks that produce shells tell when a unit fires. Movement is read from the figure's position,
 * and shells are checked by the velocity and gravity of the figures returned.
 */
package one.button.defence.game.units;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import one.button.defence.util.Figure;
import one.button.defence.util.PointDouble;

class UnitsTest {

	/**
	 * A figure at y 565 moving horizontally by vx per tick with no gravity.
	 */
	private static Figure driving(double x, double vx, int w, int h) {
		return new Figure(new PointDouble(x, 565), new PointDouble(vx, 0), new PointDouble(), new Dimension(w, h));
	}

	/** Runs the unit for the given ticks and returns the ticks at which it fired. */
	private static List<Integer> run(Unit unit, int ticks, List<List<Figure>> volleys) {
		List<Integer> shots = new ArrayList<>();
		for (int t = 0; t < ticks; t++) {
			// The fire check comes after the move of the same tick; the recorded number is the
			// zero-based tick.
			unit.doAction(1);
			List<Figure> fired = unit.genFigures();
			if (!fired.isEmpty()) {
				shots.add(t);
				volleys.add(fired);
			}
		}
		return shots;
	}

	@Test
	void tankDrivesToTheMiddleThenFiresEvery120Ticks() {
		TankUnit tank = new TankUnit(driving(500, -2, 100, 50), 800, -5);
		List<List<Figure>> volleys = new ArrayList<>();
		// From x 500 at -2 per tick the tank reaches 400 after 50 ticks. Its first shot comes at
		// tick 169 and the next 120 ticks later, each a single shell at -5.
		assertEquals(List.of(169, 289), run(tank, 400, volleys));
		assertEquals(400, tank.getFigure().getPosition().x);
		for (List<Figure> v : volleys) {
			assertEquals(1, v.size());
			assertEquals(new PointDouble(-5, 0), v.get(0).getVelocity());
		}
	}

	@Test
	void blueTanksTakeTurnsAtStopLinesBehindTheMiddleAndFireEvery150Ticks() {
		Set<Double> stops = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			BlueTank tank = new BlueTank(driving(1000, -2, 100, 50), 800, -5, 2);
			List<Integer> shots = run(tank, 700, new ArrayList<>());
			// Only the gap between the first two shots is checked: 150 ticks.
			assertEquals(150, shots.get(1) - shots.get(0));
			stops.add(tank.getFigure().getPosition().x);
		}
		// Three tanks made one after another must together use all three stop lines: 400, 500 and
		// 600.
		assertEquals(Set.of(400.0, 500.0, 600.0), stops);
	}

	@Test
	void bossFiresSingleShotsThenComesCloserWithArcingVolleysBelowHalfEnergy() {
		Boss boss = new Boss(driving(1000, -1, 150, 75), 30, 800, 1);
		// Energy 15 of 30, exactly half, still counts as the first phase.
		boss.setEnergy(15);
		List<List<Figure>> volleys = new ArrayList<>();
		assertEquals(2, run(boss, 700, volleys).size());
		assertEquals(600, boss.getFigure().getPosition().x);
		for (List<Figure> v : volleys) {
			assertEquals(1, v.size());
			assertEquals(new PointDouble(-7, 0), v.get(0).getVelocity());
		}

		// At 14, below half, the boss moves on to 550, and each volley is three shells thrown up
		// and left and pulled down by gravity (0, 1).
		boss.setEnergy(14);
		volleys.clear();
		run(boss, 400, volleys);
		assertEquals(550, boss.getFigure().getPosition().x);
		assertFalse(volleys.isEmpty());
		for (List<Figure> v : volleys) {
			assertEquals(3, v.size());
			for (Figure shell : v) {
				assertTrue(shell.getVelocity().x < 0 && shell.getVelocity().y < 0);
				assertEquals(new PointDouble(0, 1), shell.getG());
			}
		}
	}

	@Test
	void bonusFallsThenLiesOnTheGround() {
		Bonus bonus = new Bonus(new Figure(new PointDouble(100, -40), new PointDouble(0, 3.5), new PointDouble(),
				new Dimension(20, 20)), 590, "R");
		bonus.doAction(1);
		// One tick moves it by its velocity: -40 + 3.5 = -36.5.
		assertEquals(new PointDouble(100, -36.5), bonus.getFigure().getPosition());
		for (int t = 0; t < 300; t++)
			bonus.doAction(1);
		// After falling it rests at 580, which is 10 above the 590 given, half its 20-pixel
		// height; further ticks do not move it.
		assertEquals(new PointDouble(100, 580), bonus.getFigure().getPosition());
	}
}
