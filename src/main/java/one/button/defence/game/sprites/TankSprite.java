package one.button.defence.game.sprites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import one.button.defence.util.Sprite;

/**
 * Body of main user's tank
 */
public class TankSprite extends Sprite {
    /**
     * In white mode draw skips every colour and paint change, so the whole tank is a white
     * silhouette.
     */
    private boolean white = false;
    private Color defColor = new Color(0, 47, 29);

    /**
     * Creates new tank sprite.
     * @param origin top left corner of this element.
     * @param size dimensions of this element.
     */
    public TankSprite(Point origin, Dimension size) {
        super(origin, size);
    }

    /**
     * Creates new tank sprite.
     * @param rect rectangle bounds with location and size of this element.
     */
    public TankSprite(Rectangle2D rect) {
        super(rect);
    }

    /**
     * Creates new tank sprite with ability of flickering this sprite white.
     * @param origin top left corner of this element.
     * @param size dimensions of this element.
     * @param isWhite if true, make element of this sprite white.
     */
    public TankSprite(Point origin, Dimension size, boolean isWhite) {
        super(origin, size);
        white = isWhite;
    }

    /**
     * Creates new tank sprite with ability of flickering this sprite white.
     * @param rect rectangle bounds with location and size of this element.
     * @param isWhite if true, make element of this sprite white.
     */
    public TankSprite(Rectangle2D rect, boolean isWhite) {
        super(rect);
        white = isWhite;
    }

    /**
     * Sets default color of roof gradient.
     * @param defColor color of roof
     */
    public void setDefColor(Color defColor) {
        this.defColor = defColor;
    }

    @Override
    public void draw(Graphics2D g2) {
        //# Rubber tracks
        int w = size.height / 2 - 6;
        int x = origin.x + 5;
        // The wheels sit 1 px above the bottom edge.
        int y = origin.y + size.height - w - 1;
        int d = w / 4;

        if (white){
            g2.setColor(Color.WHITE);
        }
        else {
            g2.setColor(Color.BLACK);
        }
        RoundRectangle2D.Double bottomPart =
                new RoundRectangle2D.Double(origin.x, origin.y + size.height / 2 + 1,
                        size.width, size.height / 2,
                        2 * w,2 * w);

        if(!white) g2.setColor(Color.BLACK);
        g2.fill(bottomPart);
        if(!white) g2.setColor(Color.DARK_GRAY);
        g2.draw(bottomPart);

        // The wheels use a fixed green, not defColor, so setDefColor only affects the roof.
        if (!white) g2.setColor(new Color(0, 47, 29));
        // At width 100 and height 40, w is 14 and d is 3, giving 100 / 14 - 1 = 6 wheels spaced 17
        // px apart.
        for(int i=0; i < size.width / w - 1; i++){
           g2.fillOval((x + i*(w+d)),y,w,w);
        }
        //# Barrel of gun
        GradientPaint tubeGp = new GradientPaint(origin.x, origin.y + size.height / 4, Color.GRAY,
                origin.x, origin.y + size.height / 4 + 5, new Color(0, 47, 29));
        if (!white) g2.setPaint(tubeGp);
        g2.fillRect(origin.x, origin.y + size.height / 4, size.width / 2, 5);
        //# Roof
        GeneralPath roof = new GeneralPath(Path2D.WIND_EVEN_ODD);
        GradientPaint roofGp = new GradientPaint(origin.x + size.width / 2, origin.y, Color.GRAY,
                origin.x + size.width - w / 2, origin.y + size.height / 2 + 1, defColor);
        // The roof is a trapezoid from a third of the width on the mid line up to half the width
        // at the top, with its right side inset by w / 2.
        roof.moveTo(origin.x + size.width / 3, origin.y + size.height / 2 + 1);
        roof.lineTo(origin.x + size.width / 2, origin.y);
        roof.lineTo(origin.x + size.width - w / 2, origin.y);
        roof.lineTo(origin.x + size.width - w / 2, origin.y + size.height / 2 + 1);
        roof.closePath();
        if (!white) g2.setPaint(roofGp);
        g2.fill(roof);
        if(!white) g2.setColor(new Color(0, 47, 29));
        g2.draw(roof);
    }
}
