/*
 * Carries the UpdateType of one tick; Bukkit finds its listeners through the shared static list.
 */
package cz.bralera.core.services.updater.event;

import cz.bralera.core.services.updater.UpdateType;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired by the {@link cz.bralera.core.services.updater.Updater} on the server's tick.
 */
public class UpdateEvent extends Event {

    /**
     * One list for all instances; Bukkit calls getHandlerList to register listeners and
     * getHandlers to dispatch, so both must return it.
     */
    private static final HandlerList handlers = new HandlerList();

    @NotNull
    private final UpdateType type;

    public UpdateEvent(@NotNull UpdateType type) {
        this.type = type;
    }

    @NotNull
    public UpdateType getType() {
        return type;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
