package one.button.defence.game.sprites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import one.button.defence.util.Sprite;

/**
 * Projectile of user
 */
public class BulletSprite extends Sprite {

    /**
     * Creates new bullet sprite.
     * @param origin top left corner of this element.
     * @param size dimensions of this element
     */
    public BulletSprite(Point origin, Dimension size) {
        super(origin, size);
    }


    /**
     * Creates new bullet sprite.
     * @param rect rectangle bounds with location and size of this element.
     */
    public BulletSprite(Rectangle2D rect) {
        super(rect);
    }

    @Override
    public void draw(Graphics2D g2) {
        // The gradient is centred on origin, the oval's top left corner, with radius equal to the
        // width. That puts the red core at the top left of the ball.
        Point2D center = new Point2D.Double(origin.x, origin.y);
        Point2D focus = new Point2D.Float(size.width * 2, size.height * 2);
        float radius = size.width;
        // Stops and colours must have the same length. Red is at the centre, white by 20% of the
        // radius and black at the edge. NO_CYCLE keeps black beyond the radius.
        float[] dist = {0.0f, 0.2f, 1.0f};
        Color[] colors = {Color.RED, Color.WHITE, Color.BLACK};
        RadialGradientPaint gp = new RadialGradientPaint(center, radius, dist, colors,
                MultipleGradientPaint.CycleMethod.NO_CYCLE);
        g2.setPaint(gp);
        g2.fillOval(origin.x, origin.y, size.width, size.height);
    }
}
