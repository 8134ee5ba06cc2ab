/*
 * A ground unit that drives until its center reaches half of width, then stands and fires one
 * horizontal shot every 120 calls of doAction. Shots wait in bullets until genFigures copies and
 * clears them, so each is handed out once. Subclasses share these protected fields.
 */
package one.button.defence.game.units;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import one.button.defence.util.Figure;
import one.button.defence.util.PointDouble;

/**
 * Танк — доезжает до середины экрана и стреляет
 */
public class TankUnit extends Unit {

    protected int width;
    protected ArrayList<Figure> bullets = new ArrayList<>();
    protected int countWait = 1;
    protected double power = 1;

    public TankUnit(Figure fig, int width, double power) {
        super(fig);
        this.width = width;
        this.power = power;
    }


    @Override
    public void doAction(double dt) {
        Figure fig = getFigure();
        // Integer halving: with width 640 the tank stops moving once x is 320 or less.
        if (fig.getPosition().x > width / 2) {
            getFigure().move(dt);
        } else {
            if (countWait == 0) {
                Rectangle2D rec = getFigure().getRect();
                bullets.add(
                        new Figure(
                                new PointDouble(rec.getX(), rec.getY() + rec.getHeight() / 4),
                                new PointDouble(power, 0), new PointDouble(),
                                new Dimension(10, 10))
                );
            }
            countWait++;
            countWait %= 120;
        }
    }

    @Override
    public List<Figure> genFigures() {
        List<Figure> res = new ArrayList<Figure>(bullets);
        bullets.clear();
        return res;
    }

}
