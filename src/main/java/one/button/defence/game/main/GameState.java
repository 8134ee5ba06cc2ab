package one.button.defence.game.main;

/**
 * General state of game.
 * This state depends on current screen.
 */
public enum GameState {
    /**
     * Main game room with elements.
     */
    GAME_ROOM,
    /**
     * Game title screen.
     */
    TITLE_SCREEN,
    /**
     * Game statistic screen.
     */
    STAT_SCREEN,
    /**
     * Game achievements screen.
     */
    ACHIEV_SCREEN
}
