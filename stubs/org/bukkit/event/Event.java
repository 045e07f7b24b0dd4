// Stand-in for Bukkit's Event: each event class keeps its own HandlerList (getHandlers/getHandlerList).
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
