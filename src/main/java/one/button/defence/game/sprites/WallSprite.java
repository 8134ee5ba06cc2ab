package one.button.defence.game.sprites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import one.button.defence.util.Sprite;

/**
 * Wall which can be destroyed by enemy
 * that friendly HQ is safety
 */
public class WallSprite extends Sprite {

    /**
     * Creates new wall sprite
     * @param origin top left corner of this element.
     * @param size dimensions of this element
     */
    public WallSprite(Point origin, Dimension size) {
        super(origin, size);
    }

    /**
     * Creates new wall sprite
     * @param rect rectangle bounds with location and size of this element.
     */
    public WallSprite(Rectangle2D rect) {
        super(rect);
    }

    @Override
    public void draw(Graphics2D g2) {
        g2.setColor(Color.ORANGE);
        // The fill covers the size exactly. drawRect then adds one more pixel on the right and
        // bottom, so the visible wall is one pixel larger than size.
        g2.fillRect(origin.x, origin.y, size.width, size.height);
        g2.setColor(Color.DARK_GRAY);
        g2.drawRect(origin.x, origin.y, size.width, size.height);
    }
}
