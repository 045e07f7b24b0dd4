package cz.bralera.core.services.updater;

/**
 * How often an {@link cz.bralera.core.services.updater.event.UpdateEvent} is fired.
 */
public enum UpdateType {
    /**
     * Every server tick.
     */
    REAL_TICK
}
