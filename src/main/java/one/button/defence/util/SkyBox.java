package one.button.defence.util;

import java.awt.Dimension;

/**
 * Отвечает за границы в которых необходимо все поместить
 */
public class SkyBox extends Figure {

    public SkyBox(PointDouble position, PointDouble velocity, PointDouble g, Dimension size) {
        super(position, velocity, g, size);
    }

    @Override
    public boolean collision(Figure fig) {
        // True whenever the figure is not fully inside these bounds, i.e. touching or crossing an
        // edge.
        return !getRect().contains(fig.getRect());
    }

}
