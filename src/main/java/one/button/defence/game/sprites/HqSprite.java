package one.button.defence.game.sprites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import one.button.defence.util.Sprite;

/**
 * Base with user parts that user is defending
 * from outer enemy attacks
 */
public class HqSprite extends Sprite {
    private int maxhp;
    private int curhp = 0;
    /**
     * The counter is static, so every HqSprite instance advances it. With two bases the lights
     * blink twice as fast. The period is 20 draws, and the lights are on for counts 0 to 10.
     */
    private static int countFrame = 0;

    /**
     * Creates new HQ sprite
     * @param origin top left corner of this element.
     * @param size dimensions of this element
     */
    public HqSprite(Point origin, Dimension size) {
        super(origin, size);
        // maxhp is the full length of the bar, half the width, drawn from a quarter width in so it
        // is centred. At width 80 the bar is 40 px, starting at x + 20.
        maxhp = size.width / 2;
    }

    /**
     * Creates new HQ sprite
     * @param rect rectangle bounds with location and size of this element.
     */
    public HqSprite(Rectangle2D rect) {
        super(rect);
        maxhp = size.width / 2;
    }

    /**
     * Gets current health point of base. From 0 to 100
     * @return current health points
     */
    public int getCurhp() {
        return curhp;
    }

    /**
     * Sets current health point of base. From 0 to 100
     * @param curhp current health point
     */
    public void setCurhp(int curhp) {
        // Negative values are clamped to 0 but there is no upper bound.
        if (curhp >= 0) {
            this.curhp = curhp;
        }
        else {
            this.curhp = 0;
        }
    }

    @Override
    public void draw(Graphics2D g2) {
        //# HQ bricks
        g2.setColor(Color.LIGHT_GRAY);
        g2.fillRect(origin.x, origin.y, size.width, size.height);
        g2.setColor(Color.DARK_GRAY);
        g2.drawRect(origin.x, origin.y, size.width, size.height);
        //# Cap
        g2.setColor(Color.LIGHT_GRAY);
        g2.fillRect(origin.x - 5, origin.y - 2,  size.width + 10, 10);
        g2.setColor(Color.DARK_GRAY);
        g2.drawRect(origin.x - 5, origin.y - 2,  size.width + 10, 10);
        //# HP
        GradientPaint hpGradient = new GradientPaint(origin.x, origin.y - 15, Color.WHITE,
                origin.x, origin.y - 12 , Color.RED);
        g2.setPaint(hpGradient);
        // Multiplying before dividing keeps precision. curhp 100 gives the full maxhp length.
        g2.fillRect(origin.x + size.width / 4, origin.y - 15, maxhp * curhp / 100, 5);
        //# Alarm lights
        if (countFrame >= 0 && countFrame <= 10) {
            g2.setColor(Color.RED);
            g2.fillRect(origin.x - 7, origin.y - 4, 3, 3);
            g2.fillRect(origin.x - 7 + size.width + 10 + 2, origin.y - 4, 3, 3);
        }
        countFrame = (countFrame + 1) % 20;
        //# Windows
        for (int i = 0; i < size.height / 20; i++) {
            GradientPaint windowGp = new GradientPaint(origin.x + 5, origin.y + i * 15 + 20, Color.WHITE,
                    origin.x + 5 + size.width - 10, origin.y + i * 15 + 20 + 50 , Color.CYAN);
            g2.setPaint(windowGp);
            g2.fillRect(origin.x + 5 , origin.y + i * 15 + 20, size.width - 10, 10);
        }
    }
}
