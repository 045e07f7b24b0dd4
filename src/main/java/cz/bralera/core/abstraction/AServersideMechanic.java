/*
 * Makes a plugin-bound mechanic also a Bukkit event listener, so its own event handlers are hooked
 * into and out of the server's plugin manager through these two overrides.
 */
package cz.bralera.core.abstraction;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.abstraction.ACommonMechanic;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class AServersideMechanic<Plug extends CommonPlugin> extends ACommonMechanic<Plug> implements Listener {

    public AServersideMechanic(@NotNull Plug plugin, @NotNull String name) {
        super(plugin, name);
    }

    @Override
    public void registerBukkitListener() {
        // The cast throws ClassCastException unless the plugin is also a Bukkit Plugin.
        Bukkit.getPluginManager().registerEvents(this, (Plugin) getPlugin());
    }

    @Override
    public void unregisterBukkitListener() {
        HandlerList.unregisterAll(this);
    }
}
