/*
 * Base for game units: it holds a figure, an energy value that is 0 until set and an alive flag
 * that is true until cleared. Its no-op hooks are overridden by subclasses for per-tick behaviour
 * and spawned figures.
 */
package one.button.defence.game.units;

import java.util.Collections;
import java.util.List;

import one.button.defence.util.Figure;

/**
 * Класс, юнита который имеет координаты, здоровье и генерацию действий.
 * Все игровые юниты наследуют этот класс.
 */
public class Unit {
    private Figure figure;
    private int energy = 0;
    private boolean isAlive = true;


    public Unit(Figure figure) {
        this.figure = figure;
    }


    public Figure getFigure() {
        return figure;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int e) {
        energy = e;
    }

    public void doAction(double dt) {

    }

    public boolean isAlive() {
        return isAlive;
    }

    public void setAlive(boolean alive) {
        isAlive = alive;
    }

    public List<Figure> genFigures() {
        // This is an immutable shared empty list, so callers must not add to it.
        return Collections.emptyList();
    }

}
