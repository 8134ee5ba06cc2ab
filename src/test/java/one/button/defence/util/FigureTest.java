/*
 * Checks Figure's motion and swept collision and SkyBox's containment. Positions are centers, as
 * the 800 by 600 SkyBox at (400, 300) covering the screen shows.
 */
package one.button.defence.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

class FigureTest {

	private static Figure figure(double x, double y, double vx, double vy, int w, int h) {
		return new Figure(new PointDouble(x, y), new PointDouble(vx, vy), new PointDouble(0, 2), new Dimension(w, h));
	}

	@Test
	void movesUnderGravityAndCollidesAlongItsSweptPath() {
		Figure wall = figure(100, 100, 0, 0, 10, 100);
		Figure ball = figure(50, 100, 100, 0, 10, 10);
		assertFalse(ball.collision(wall), "apart and not moved yet");
		// A move adds the velocity to the position first, 50 + 100 = 150, and only then gravity to
		// the velocity, so y changes only on the second move: 100 to 102.
		ball.move(1);
		assertEquals(new PointDouble(150, 100), ball.getPosition());
		assertFalse(ball.getRect().intersects(wall.getRect()));
		// The wall spans x 95 to 105, which the ball passed between 50 and 150 without ending on
		// it.
		assertTrue(ball.collision(wall), "jumped through it in one step");
		assertFalse(wall.collision(ball), "only the mover's path is swept");
		ball.move(1);
		assertEquals(new PointDouble(250, 102), ball.getPosition());
		assertTrue(figure(100, 150, 0, 0, 10, 10).collision(wall), "overlap");
	}

	@Test
	void skyBoxHoldsOnlyWhatIsFullyInside() {
		SkyBox box = new SkyBox(new PointDouble(400, 300), new PointDouble(), new PointDouble(), new Dimension(800, 600));
		assertFalse(box.collision(figure(400, 300, 0, 0, 10, 10)));
		// A 10-pixel figure centered at y 597 reaches 602, past the bottom at 600.
		assertTrue(box.collision(figure(400, 597, 0, 0, 10, 10)), "crossing the ground");
		assertTrue(box.collision(figure(-20, 300, 0, 0, 10, 10)), "outside");
	}
}
