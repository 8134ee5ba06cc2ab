/*
 * A tank variant whose stop point is offset by a slot, so consecutive tanks stand side by side
 * instead of on one spot. It reuses the parent's bullet list and genFigures, but overrides
 * doAction with its own stop line and a 150-call firing period.
 */
package one.button.defence.game.units;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import one.button.defence.util.Figure;
import one.button.defence.util.PointDouble;

/**
 * Танк синий — средний юнит, который ездит во второй половине экрана
 */
public class BlueTank extends TankUnit {

    /**
     * Shared by every BlueTank; it hands out slots 0 through countGun inclusive, then wraps back
     * to 0.
     */
    private static int nextSlot = 0;

    private int slot = 0;

    public BlueTank(Figure fig, int width, double power, int countGun) {
        super(fig, width, power);
        slot = nextSlot;
        nextSlot++;
        if (nextSlot > countGun) {
            nextSlot = 0;
        }
        // The stored width becomes the stop x: for width 640, a figure 40 wide and slot 2, it is
        // 320 + 80 = 400.
        this.width = (this.width / 2) + (this.slot * fig.getSize().width);
    }


    @Override
    public void doAction(double dt) {
        Figure fig = getFigure();
        if (fig.getPosition().x > width) {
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
            countWait %= 150;
        }
    }
}
