package one.button.defence.game.sprites;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import one.button.defence.util.PointDouble;
import one.button.defence.util.Sprite;

/**
 * Main user's gun which shots projectiles.
 */
public class GunSprite extends Sprite {
    /**
     * The angle is in degrees. Power is also the height of the power bar in pixels.
     */
    private int alpha = 20;
    private int power = 10;
    private int len = 40;
    /**
     * pivotOffset both lowers the pivot below the centre and sets the barrel thickness.
     */
    private double pivotOffset = 10;
    private boolean isShowPower = false;
    private Color minPowColor = Color.BLUE;
    private Color maxPowColor = Color.RED;
    /**
     * The same instance is returned each time and is only updated by draw, so it holds the muzzle
     * position of the last drawn frame.
     */
    private PointDouble startPoint = new PointDouble();

    /**
     * Creates new gun sprite.
     * @param origin top left corner of this element.
     * @param size dimensions of this element.
     */
    public GunSprite(Point origin, Dimension size) {
        super(origin, size);
    }

    /**
     * Creates new gun sprite.
     * @param rect rectangle bounds with location and size of this element.
     */
    public GunSprite(Rectangle2D rect) {
        super(rect);
    }

    /**
     * Gets start point of gun, where points of firing projectile are defined.
     * @return start point of gun
     */
    public PointDouble getStartPoint() {
        return startPoint;
    }

    @Override
    public void draw(Graphics2D g2) {
        //# Core gun
        GeneralPath gp = new GeneralPath(Path2D.WIND_EVEN_ODD);
        // Degrees are converted to radians. perpAngle is 90 degrees below the barrel and gives its
        // thickness direction.
        double angle = Math.PI * getAlpha() / 180;
        double perpAngle = Math.PI * (getAlpha() - 90) / 180;
        // The sine is negated because screen y grows downward, so a larger alpha raises the
        // barrel. At alpha 20 and len 40, w1 is about 37.6 and h1 about -13.7.
        double x1 = origin.x + size.width / 2, y1 = origin.y + size.height / 2 + pivotOffset,
                w1 = len*Math.cos(angle), h1 = -len*Math.sin(angle),
                w2 = pivotOffset*Math.cos(perpAngle), h2 = -pivotOffset*Math.sin(perpAngle);
        gp.moveTo(x1, y1);
        gp.lineTo(x1 + w1, y1 + h1);
        gp.lineTo(x1 + w2 + w1, y1 + h2 + h1);
        // The muzzle is the far outer corner of the barrel, where shots start.
        startPoint.setLocation(x1 + w2 + w1, y1 + h2 + h1);
        gp.lineTo(x1 + w2, y1 + h2);
        gp.closePath();
        g2.setColor(Color.DARK_GRAY);
        g2.fill(gp);
        //# Base of gun
        Point2D center = new Point2D.Double(origin.x + size.width - 10, origin.y + size.height / 2);
        // Integer division happens before the conversion to float, so width 25 gives radius 12.0.
        float radius = size.width / 2;
        float[] dist = {0.0f, 0.2f, 1.0f};
        Color[] colors = {Color.DARK_GRAY, Color.WHITE, Color.BLACK};
        RadialGradientPaint gradientPaint = new RadialGradientPaint(center,
                radius,
                dist,
                colors,
                MultipleGradientPaint.CycleMethod.NO_CYCLE);
        g2.setPaint(gradientPaint);
        // This is the upper half of an ellipse whose box starts at mid height, so the dome spans
        // from half the height to the full height.
        g2.fill(new Arc2D.Double(origin.x, origin.y + size.height / 2,
                size.width, size.height, 0, 180, Arc2D.PIE));
        //# Power line
        if (isShowPower) {
            int powerX = origin.x + size.width + size.width / 2;
            // The bar grows upward from the vertical centre by power pixels, at 1.5 widths right
            // of origin. At power 30 it spans centre minus 30 to centre.
            int powerY = origin.y + size.height / 2 - power;
            GradientPaint powerGradient = new GradientPaint(powerX + 2, powerY, Color.BLUE,
                    powerX + 5, powerY, Color.WHITE);
            g2.setPaint(powerGradient);
            g2.fillRect(origin.x + size.width + size.width / 2, origin.y + size.height / 2 - power,
                5, power);
        }
    }

    /**
     * Gets alpha angle - angle at which gun shots projectile
     * @return alpha angle
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * Sets alpha angle - angle at which gun shots projectile
     * @param alpha start angle of gun
     */
    public void setAlpha(int alpha) {
        // Any value is accepted. draw uses it unchanged as degrees.
        this.alpha = alpha;
    }

    /**
     * Gets firing power of gun
     * @return firing power
     */
    public int getPower() {
        return power;
    }

    /**
     * Sets firing power of gun.
     * @param power firing power
     */
    public void setPower(int power) {
        this.power = power;
    }

    /**
     * True if drawing power line
     * @return visibility of power line
     */
    public boolean isShowPower() {
        return isShowPower;
    }

    /**
     * Sets visibility of power line at gun
     * @param showPower shows power line if true
     */
    public void setShowPower(boolean showPower) {
        isShowPower = showPower;
    }
}
