// Stand-in for Bukkit's TabCompleteEvent: the typed buffer and the completions offered for it.
package org.bukkit.event.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Not Cancellable, unlike Bukkit's TabCompleteEvent, so a listener cannot suppress the
 * completions.
 */
public class TabCompleteEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final CommandSender sender;
    private final String buffer;
    private List<String> completions;

    public TabCompleteEvent(CommandSender sender, String buffer, List<String> completions) {
        this.sender = sender;
        this.buffer = buffer;
        this.completions = new ArrayList<>(completions);
    }

    public CommandSender getSender() {
        return sender;
    }

    public String getBuffer() {
        return buffer;
    }

    public List<String> getCompletions() {
        return completions;
    }

    public void setCompletions(List<String> completions) {
        // Accepts null, unlike Bukkit, which rejects a null list here.
        this.completions = completions;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
