/*
 * An enemy that advances to three quarters of the screen width and fires straight shots there.
 * Once energy drops below half its maximum, it advances further to the middle and switches to a
 * three-shot spread pulled by gravity. Shots collect in a private list that genFigures hands out
 * and empties, so each projectile is returned once. One countWait counter with period timeWait
 * paces both firing modes.
 */
package one.button.defence.game.units;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import one.button.defence.util.Figure;
import one.button.defence.util.PointDouble;

/**
 * Босс — стреляет снарядами и меняет поведение, когда теряет половину энергии.
 */
public class Boss extends Unit {

    private int maxEnergy = -1;
    private int wScreen = 0;
    private ArrayList<Figure> bullets = new ArrayList<>();
    /**
     * Starts at 1, so after the boss stops, the first shot comes on the 150th call, when the
     * counter has wrapped to 0.
     */
    private int countWait = 1;
    private double g;
    private int timeWait = 150;


    public Boss(Figure fig, int maxEnergy, int ws, double g) {
        super(fig);
        this.maxEnergy = maxEnergy;
        wScreen = ws;
        this.g = g;
    }


    @Override
    public List<Figure> genFigures() {
        List<Figure> res = new ArrayList<Figure>(bullets);
        bullets.clear();
        return res;
    }


    @Override
    public void doAction(double dt) {
        Figure fig = getFigure();
        if (fig.getPosition().x > wScreen * 3 / 4) {
            fig.move(dt);
        } else if (getEnergy() < (maxEnergy * 50 / 100)) {
            if (fig.getPosition().x - fig.getSize().width > wScreen / 2) {
                fig.move(dt);
            } else {
                if (countWait == 0) {
                    int alphaGun = 50;
                    int powerGun = 25;
                    double angle;
                    Rectangle2D r = fig.getRect();
                    // The muzzle sits 45 px left of the right edge and 40 px below the top.
                    double x = r.getX() + r.getWidth() - 60 + 3 * 5;
                    double y = r.getY() + 30 + 2 * 5;
                    // Angles are 50, 54 and 58 degrees at speed 25. At 50 degrees the velocity is
                    // about (-16.1, -19.2), toward smaller x and y, and g then bends each shot
                    // back.
                    angle = Math.PI * (alphaGun + 0) / 180;
                    bullets.add(
                            new Figure(new PointDouble(x, y),
                                    new PointDouble(- powerGun * Math.cos(angle), -powerGun * Math.sin(angle)),
                                    new PointDouble(0, this.g), new Dimension(10, 10))
                    );
                    angle = Math.PI * (alphaGun + 4) / 180;
                    bullets.add(
                            new Figure(new PointDouble(x, y),
                                    new PointDouble(- powerGun * Math.cos(angle), -powerGun * Math.sin(angle)),
                                    new PointDouble(0, this.g), new Dimension(10, 10))
                    );
                    angle = Math.PI * (alphaGun + 8) / 180;
                    bullets.add(
                            new Figure(new PointDouble(x, y),
                                    new PointDouble(- powerGun * Math.cos(angle), -powerGun * Math.sin(angle)),
                                    new PointDouble(0, this.g), new Dimension(10, 10))
                    );
                }
                countWait ++;
                countWait %= timeWait;
            }

        } else {
            if (countWait == 0) {
                Rectangle2D rec = getFigure().getRect();
                bullets.add(new Figure(new PointDouble(rec.getX(), rec.getY() + rec.getHeight() / 4 + 15),
                        new PointDouble(-7, 0), new PointDouble(), new Dimension(10, 10))
                );
            }
            countWait++;
            countWait %= timeWait;
        }
    }
}
