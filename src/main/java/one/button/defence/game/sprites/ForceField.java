package one.button.defence.game.sprites;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import one.button.defence.util.Sprite;

/**
 * Protects base from user hits
 */
public class ForceField extends Sprite {
    private int force = 0;

    /**
     * Creates new sprite of force field.
     * @param origin top left corner of this element.
     * @param size dimensions of this element
     */
    public ForceField(Point origin, Dimension size) {
        super(origin, size);
    }

    /**
     * Creates new sprite of force field.
     * @param rect rectangle bounds with location and size of this element.
     */
    public ForceField(Rectangle2D rect) {
        super(rect);
    }

    /**
     * Sets current force power of field.
     * @param f force power
     */
    public void setForce(int f) {
        // Negative force is clamped to 0 but there is no upper bound. Values over 100 stretch the
        // bar past the field.
        if (f >= 0) {
            force = f;
        }
        else {
            force = 0;
        }
    }

    @Override
    public void draw(Graphics2D g2) {
        g2.setColor(Color.BLUE);
        AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);
        // The body is half transparent. The composite must be set back to opaque before the
        // outline, or it stays at 0.5 for everything drawn later on this g2.
        g2.setComposite(alphaComposite);
        // The field reaches 8 px left, 12 px right, 20 px above and 30 px below the sprite bounds.
        g2.fillRoundRect(origin.x - 8, origin.y - 20, size.width + 20, size.height + 50, 16, 16);
        alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F);
        g2.setComposite(alphaComposite);
        g2.drawRoundRect(origin.x - 8, origin.y - 20, size.width + 20, size.height + 50, 16, 16);
        // This bar sits 5 px above the field. With force 50 and width 100 it is (100 + 20) * 50 /
        // 100 = 60 px.
        g2.fillRect(origin.x - 8, origin.y - 20 - 5,  (size.width + 20) * force / 100, 2);
    }
}
