/*
 * Abstract base for drawable elements: it holds a top-left point and a size, and each subclass
 * paints itself within them through draw.
 */
package one.button.defence.util;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Базовый класс спрайта: прямоугольная область, в которой спрайт рисует себя
 */
public abstract class Sprite {

    /**
     * Top left corner of this element.
     */
    protected Point origin;

    /**
     * Dimensions of this element.
     */
    protected Dimension size;

    /**
     * Creates new sprite.
     * @param origin top left corner of this element.
     * @param size dimensions of this element.
     */
    public Sprite(Point origin, Dimension size) {
        // Keeps the caller's Point and Dimension references, so later changes to those objects
        // move or resize the sprite.
        this.origin = origin;
        this.size = size;
    }

    /**
     * Creates new sprite.
     * @param rect rectangle bounds with location and size of this element.
     */
    public Sprite(Rectangle2D rect) {
        // Casting to int drops the fraction, so a rectangle at x 10.7 with width 5.9 becomes
        // origin x 10 and width 5.
        this(new Point((int) rect.getX(), (int) rect.getY()),
                new Dimension((int) rect.getWidth(), (int) rect.getHeight()));
    }

    /**
     * Draws this element.
     * @param g2 graphics to draw on
     */
    public abstract void draw(Graphics2D g2);
}
