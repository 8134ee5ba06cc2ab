package one.button.defence.game.main;

/**
 * All gun possible states
 */
public enum GunState {
    /**
     * Gun is at fire start stage and now is ready to set
     * firing angle.
     */
    SET_ALPHA,
    /**
     * Gun is at fire start stage and now is ready to set
     * firing power
     */
    SET_POWER,
    /**
     * Gun is reloading.
     */
    RELOADING
}
