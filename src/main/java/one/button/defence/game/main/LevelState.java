package one.button.defence.game.main;

/**
 * All possible states of game level.
 */
public enum LevelState {
    /**
     * Before start of level 1.
     */
    PREPARE_LVL_1,
    /**
     * Level 1 running.
     */
    LVL_1,
    /**
     * Before start of level 2.
     */
    PREPARE_LVL_2,
    /**
     * Level 2 running.
     */
    LVL_2,
    /**
     * Before start of level 3.
     */
    PREPARE_LVL_3,
    /**
     * Level 3 running.
     */
    LVL_3,
    /**
     * Before start of level 4.
     */
    PREPARE_LVL_4,
    /**
     * Level 4 running.
     */
    LVL_4,
    /**
     * Before start of level 5.
     */
    PREPARE_LVL_5,
    /**
     * Level 5 running.
     */
    LVL_5,
    /**
     * Before start of finale (boss battle).
     */
    PREPARE_FINAL,
    /**
     * Final level. Running battle with boss.
     */
    FINAL_BOSS
}
