/*
 * Paints the static backdrop of the play field: a vertical sky gradient, two outlined hill ovals,
 * a curved hill, a strip of grass along the bottom and a signpost with a text label and a
 * left-pointing arrow. Both constructors precompute the sky gradient and the hill curve from the
 * size, so resizing after construction leaves them at the old dimensions. The draw method works in
 * coordinates starting at 0,0 and never reads the origin.
 */
package one.button.defence.game.sprites;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;

import one.button.defence.util.Sprite;

/**
 * Background field of game on which all game actions are happens
 */
public class BackgroundSprite extends Sprite {
    private final Color bottomSkyColor = new Color(255, 255, 128);
    private final Color topSkyColor = new Color(255, 192, 128);
    private final GradientPaint gradientSky;
    private final Color hillColor = new Color(254, 210, 145);
    private final Color strokeHillColor = new Color(248, 204, 139);
    private final Color grassColor = new Color(131, 202, 34);
    private final QuadCurve2D hillCurve;
    private final Color hillCurveColor = new Color(255, 183, 158);
    private final Color arrowColor = new Color(86, 33, 0);

    /**
     * Creates new background sprite.
     * @param origin top left corner of this element.
     * @param size dimensions of this element.
     */
    public BackgroundSprite(Point origin, Dimension size) {
        super(origin, size);
        // The gradient runs straight down the horizontal middle; for an 800x600 field it goes from
        // (400,0) in the top colour to (400,600) in the bottom colour.
        gradientSky = new GradientPaint(size.width / 2, 0, topSkyColor,
                size.width / 2, size.height, bottomSkyColor);
        // For 800x600 the curve starts at (0,590), bends towards (700,550) and ends at (840,590),
        // so it runs 40 px past the right edge and its lower edge meets the grass strip.
        hillCurve = new QuadCurve2D.Double(0, size.height - 10,
                size.width - 100, size.height - 50, size.width + 40, size.height - 10);
    }

    /**
     * Creates new background sprite.
     * @param rect rectangle bounds with location and size of this element.
     */
    public BackgroundSprite(Rectangle2D rect) {
        super(rect);
        gradientSky = new GradientPaint(size.width / 2, 0, topSkyColor,
                size.width / 2, size.height, bottomSkyColor);
        hillCurve = new QuadCurve2D.Double(0, size.height - 10,
                size.width - 100, size.height - 50, size.width + 40, size.height - 10);
    }

    @Override
    public void draw(Graphics2D g2) {
        // Layers are painted back to front, so the grass and the signpost drawn later cover the
        // lower parts of the hills.
        g2.setPaint(gradientSky);
        g2.fillRect(0, 0, size.width, size.height);
        g2.setColor(hillColor);
        // These ovals extend below the bottom edge, so only their tops show; with height 600 this
        // one starts at y=500 and is 300 tall.
        g2.fillOval(size.width - size.width / 3, size.height - size.height / 2 / 3,
                size.width / 5, size.height / 2);
        // This oval's vertical position and height come from the width, not the height: for width
        // 800 it starts 66 px above the bottom and is 200 tall.
        g2.fillOval(size.width / 5, size.height - size.width / 6 / 2,
                size.width / 3, size.width / 4);
        g2.setColor(strokeHillColor);
        g2.setStroke(new BasicStroke(2));
        g2.draw(new Ellipse2D.Double(size.width - size.width / 3, size.height - size.height / 2 / 3,
                size.width / 5, size.height / 2));
        g2.draw(new Ellipse2D.Double(size.width / 5, size.height - size.width / 6 / 2,
                size.width / 3, size.width / 4));
        g2.setColor(hillCurveColor);
        g2.fill(hillCurve);
        g2.setColor(grassColor);
        // The grass covers the bottom 10 px, and the post and board coordinates below are measured
        // up from its top edge.
        g2.fillRect(0, size.height - 10, size.width, 10);
        g2.setColor(arrowColor);
        // The 50 px post stands on the grass, from height-60 to height-10, with the 35x12 board
        // crossing it 45 px above the grass.
        g2.fillRect(size.width / 2, size.height - 10 - 50, 5, 50);
        g2.fillRect(size.width / 2 - 12, size.height - 10 - 45, 35, 12);
        g2.setColor(Color.WHITE);
        g2.drawString("БАЗА", size.width / 2 - 10, size.height - 10 - 35);
        GeneralPath arrowGp = new GeneralPath(Path2D.WIND_EVEN_ODD);
        int xArrow = size.width / 2 - 22;
        // yArrow is the vertical centre of the board (its top at height-55 plus 6), so the arrow
        // lines up with it.
        int yArrow = size.height - 10 - 39;
        arrowGp.moveTo(xArrow, yArrow);
        // The triangle's tip sits 10 px left of the board, its back edge 10 px further right,
        // spanning 20 px vertically.
        arrowGp.lineTo(xArrow + 10, yArrow - 10);
        arrowGp.lineTo(xArrow + 10, yArrow + 10);
        arrowGp.lineTo(xArrow, yArrow);
        arrowGp.closePath();
        g2.setColor(arrowColor);
        g2.fill(arrowGp);
    }
}
