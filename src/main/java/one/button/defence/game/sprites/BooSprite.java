package one.button.defence.game.sprites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import one.button.defence.util.Sprite;

/**
 * Enemy's projectile
 */
public class BooSprite extends Sprite {

    /**
     * Creates new boo sprite.
     * @param origin top left corner of this element.
     * @param size dimensions of this element
     */
    public BooSprite(Point origin, Dimension size) {
        super(origin, size);
    }

    /**
     * Creates new boo sprite.
     * @param rect rectangle bounds with location and size of this element.
     */
    public BooSprite(Rectangle2D rect) {
        super(rect);
    }

    @Override
    public void draw(Graphics2D g2) {
        g2.setColor(Color.ORANGE);
        // Here origin is the centre and size is ignored. The shot is always a 14 px orange disc
        // with an 8 px red core.
        g2.fillOval(origin.x - 7, origin.y - 7, 14, 14);
        g2.setColor(Color.RED);
        g2.fillOval(origin.x - 4, origin.y - 4,8, 8);
    }
}
