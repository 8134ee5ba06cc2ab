package one.button.defence.util;

import java.awt.Dimension;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Класс, который описывает область в которой описание фигура находится.
 * Реализует движение фигуры согласно заданым параметрам,
 * а также дает возможность проверить, если происходит соударение с другими фигурами
 *
 */
public class Figure {

    /** Позиция центра фигуры */
    private PointDouble position = new PointDouble();

    /** Скорость с которой двигается конкретная фигура */
    private PointDouble velocity = new PointDouble();

    /** Ускорение силы тяжести, движение параболы */
    private PointDouble g = new PointDouble();

    /** Размер фигуры границы фигуры, не учитываются текстуры */
    private Dimension size = new Dimension();

    /**
     * Position before the last move, used to sweep the path in collision.
     */
    private PointDouble prevPos = new PointDouble();


    public Figure(PointDouble position,
                  PointDouble velocity,
                  PointDouble g,
                  Dimension size) {
        setPosition(position);
        setVelocity(velocity);
        setG(g);
        setSize(size);
        // Equal to position at first, so there is no sweep until the first move.
        prevPos.setLocation(position);
    }


    public PointDouble getPosition() {
        // Getters return copies; changing them does not move the figure, use the setters.
        return (PointDouble) position.clone();
    }

    /**
     * Setters copy values in and never keep the caller's object.
     */
    public void setPosition(PointDouble position) {
        this.position.setLocation(position);
    }

    public PointDouble getVelocity() {
        return (PointDouble) velocity.clone();
    }

    public void setVelocity(PointDouble velocity) {
        this.velocity.setLocation(velocity);
    }

    public PointDouble getG() {
        return (PointDouble) g.clone();
    }

    public void setG(PointDouble g) {
        this.g.setLocation(g);
    }

    public Dimension getSize() {
        return (Dimension) size.clone();
    }

    public void setSize(Dimension size) {
        this.size.setSize(size);
    }

    /**
     * Получение окна, которое имеет размер объекта и координаты
     * @return Возвращает геометрический прямогуольник, который описывает границы области
     */
    public Rectangle2D getRect() {
        // Position is the centre. Centre (100, 50) with size 20x10 gives a rect at (90, 45) of
        // size 20x10.
        return new Rectangle2D.Double(position.x - size.width / 2.0, position.y - size.height / 2.0,
                size.width, size.height);
    }

    /**
     * Перемещение фигуры на время
     * @param dt время в раз, в сколько нужно переместить
     */
    public void move(double dt) {
        prevPos.setLocation(position);
        // Position moves with the old velocity, then gravity updates the velocity for the next
        // step.
        position.translate(velocity.multiply(dt));
        velocity.translate(g.multiply(dt));
    }

    /**
     * Указанная фигура соединена сколько-нибудь, с другой фигурой?
     * @param fig Фигура, относительно которой идет проверка
     * @return имеются ли соударение фигур
     */
    public boolean collision(Figure fig) {
        if (getRect().intersects(fig.getRect())) {
            return true;
        } else {
            // Without overlap now, checks the segment from prevPos to position against the other
            // rect, so a fast figure cannot skip past it in one step. Only this figure's motion is
            // swept.
            return prevPos.distance(position) > 0 &&
                    fig.getRect().intersectsLine(new Line2D.Double(prevPos, position));
        }
    }


}
