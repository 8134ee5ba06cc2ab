/*
 * A falling pickup: each doAction moves its figure until its lower edge reaches bottom, then pins
 * it there; strType is kept for the caller to read.
 */
package one.button.defence.game.units;

import one.button.defence.util.Figure;
import one.button.defence.util.PointDouble;

public class Bonus extends Unit {

    private int bottom = 0;
    private String strType = "";

    public Bonus(Figure figure, int bottom, String strType) {
        super(figure);
        this.bottom = bottom;
        this.strType = strType;
    }

    public String getStrType() {
        return strType;
    }

    public void doAction(double dt) {
        if (getFigure().getPosition().getY() + getFigure().getSize().height / 2 < bottom) {
            getFigure().move(dt);
        } else {
            // Clamp the center so the lower edge sits on bottom; with height 20 and bottom 400, y
            // becomes 390.
            getFigure().setPosition(
                    new PointDouble(
                            getFigure().getPosition().getX(),
                            bottom - getFigure().getSize().height/2));
        }
    }

}
