package cz.bralera.core.services.updater;

import cz.bralera.core.services.updater.event.UpdateEvent;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Fires {@link UpdateEvent} with {@link UpdateType#REAL_TICK} on every tick of the server's
 * scheduler, for as long as the plugin is enabled.
 */
public class Updater {

    public Updater(@NotNull Plugin plugin) {
        // No delay, then a period of one tick, on the main thread. The task is not kept, so it
        // runs until the scheduler cancels it when the plugin disables.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> Bukkit.getPluginManager().callEvent(new UpdateEvent(UpdateType.REAL_TICK)), 0, 1);
    }
}
