/*
 * Draws the final enemy as a rounded grey hull with a blue outline and a white dashed outline over
 * it, an inner panel, two black squares, a side bar and a barrel tilted up and to the left. A
 * green line above the hull shows the energy set through setEnergy, read as a percentage of the
 * width.
 */
package one.button.defence.game.sprites;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import one.button.defence.util.Sprite;

/**
 * Appears as final enemy with ability to shot
 */
public class BossSprite extends Sprite {
    /**
     * Read only by draw, where it scales the health line; 0 draws a line of zero length.
     */
    private int energy = 0;

    /**
     * Creates new boss sprite.
     * @param origin top left corner of this element.
     * @param size dimensions of this element
     */
    public BossSprite(Point origin, Dimension size) {
        super(origin, size);
    }

    /**
     * Creates new boss sprite.
     * @param rect rectangle bounds with location and size of this element.
     */
    public BossSprite(Rectangle2D rect) {
        super(rect);
    }

    /**
     * Sets current health point of boss, from 0 to 100.
     * @param energy health of boss
     */
    public void setEnergy(int energy) {
        this.energy = energy;
    }

    @Override
    public void draw(Graphics2D g2) {
        // Kept so the dashed stroke can be undone before the inner panel is drawn; otherwise the
        // dashed stroke would remain on the shared graphics context.
        Stroke defaultStroke = g2.getStroke();
        g2.setColor(Color.LIGHT_GRAY);
        g2.fillRoundRect(origin.x, origin.y, size.width, size.height, 110, 100);
        float[] dash1 = {10.0f};
        BasicStroke dashed = new BasicStroke(1.0f,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER,
                10.0f, dash1, 0.0f);
        g2.setColor(Color.BLUE);
        g2.drawRoundRect(origin.x, origin.y, size.width, size.height, 110, 100);
        g2.setStroke(dashed);
        g2.setColor(Color.WHITE);
        // Drawn over the solid blue outline with the same corner arcs, so blue shows between the
        // white dashes.
        g2.draw(new RoundRectangle2D.Double(origin.x, origin.y, size.width, size.height, 110, 100));
        g2.setStroke(defaultStroke);
        g2.setColor(Color.LIGHT_GRAY);
        g2.fillRect(origin.x + 20, origin.y + 20, size.width - 40, size.height - 40);
        g2.setColor(Color.DARK_GRAY);
        g2.drawRect(origin.x + 20, origin.y + 20, size.width - 40, size.height - 40);
        g2.setColor(Color.BLACK);
        g2.fillRect(origin.x + 30, origin.y + 30, 15, 15);
        g2.fillRect(origin.x - 10, origin.y + 34, 40, 8);
        g2.fillRect(origin.x + size.width - 60, origin.y + 30, 15, 15);
        int len = 50;
        GeneralPath gp = new GeneralPath(Path2D.WIND_EVEN_ODD);
        double angle = Math.PI / 4;
        double negAngle = -Math.PI / 4;
        // The barrel starts at the right square's right edge, 10 px below its top; with len 50 at
        // 45 degrees, w1 and h1 are about -35.4, so the tip goes up and left, and w2, h2 (about
        // -5.7, +5.7) give it a thickness of 8 px.
        double x1 = origin.x + size.width - 60 + 15, y1 = origin.y + 30 + 10,
                w1 = -len*Math.cos(angle), h1 = -len*Math.sin(angle),
                w2 = -8*Math.cos(negAngle), h2 = -8*Math.sin(negAngle);
        gp.moveTo(x1, y1);
        gp.lineTo(x1 + w1, y1 + h1);
        gp.lineTo(x1 + w2 + w1, y1 + h2 + h1);
        gp.lineTo(x1 + w2, y1 + h2);
        gp.closePath();
        g2.fill(gp);
        g2.setColor(Color.GREEN);
        g2.drawLine(origin.x, origin.y - 5, origin.x + energy * size.width / 100, origin.y - 5);
    }
}
