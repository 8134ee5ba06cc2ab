package one.button.defence.util;

import java.awt.geom.Point2D;

/**
 * Координаты двумерной фигуры. Реализовано через double.
 */
public class PointDouble extends Point2D.Double {

    /**
     * Дефолтный конструктор
     */
    public PointDouble() {
        super();
    }

    public PointDouble(double x, double y) {
        super(x ,y);
    }

    /**
     * Сдвигает точку к указаной
     * @param point Точка куда необходимо сдвинуть
     */
    public void translate(Point2D.Double point) {
        this.x += point.x;
        this.y += point.y;
    }

    /**
     * @param multiplier Множитель, на который необходимо
     * @return Возвращаем объект с перемноженными координатам. Исходные координаты остаются без изменения
     */
    public PointDouble multiply(double multiplier) {
        // Returns a new object, so Figure.move can scale velocity and g without changing them.
        return new PointDouble(x * multiplier, y * multiplier);
    }
}
