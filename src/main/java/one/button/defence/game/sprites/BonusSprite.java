package one.button.defence.game.sprites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import one.button.defence.util.Sprite;

/**
 * Level bonus
 */
public class BonusSprite extends Sprite {
    /**
     * This text is shown until setStrType is called.
     */
    private String strType = "?";

    /**
     * Creates new bonus sprite.
     * @param origin top left corner of this element.
     * @param size dimensions of this element
     */
    public BonusSprite(Point origin, Dimension size) {
        super(origin, size);
    }

    /**
     * Creates new bonus sprite.
     * @param rect rectangle bounds with location and size of this element.
     */
    public BonusSprite(Rectangle2D rect) {
        super(rect);
    }

    /**
     * Sets element type.
     * @param strType  type of element, drawn as text on the sprite.
     */
    public void setStrType(String strType) {
        // A null type makes draw throw, because drawString rejects null.
        this.strType = strType;
    }

    @Override
    public void draw(Graphics2D g2) {
        g2.setColor(Color.MAGENTA);
        g2.drawRoundRect(origin.x, origin.y, size.width, size.height, 5, 5);
        g2.setColor(Color.WHITE);
        g2.fillRoundRect(origin.x, origin.y, size.width, size.height, 5, 5);
        g2.setColor(Color.BLACK);
        // The text starts a third of the way in, with its baseline 5 px below the middle.
        g2.drawString(strType, origin.x + size.width / 3, origin.y + size.height / 2 + 5);
    }
}
