package one.button.defence.util;

/**
 * Таблица достижения
 */
public class AchievBoard {
}
