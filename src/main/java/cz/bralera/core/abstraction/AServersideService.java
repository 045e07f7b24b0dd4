/*
 * Gives services the same Bukkit listener wiring as mechanics: the service registers itself under
 * its plugin, and on unregister it drops every handler it owns from all handler lists.
 */
package cz.bralera.core.abstraction;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.abstraction.ACommonService;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * This class is some kind of support class for services
 *
 * @param <Plug> The plugin
 */
public abstract class AServersideService<Plug extends CommonPlugin> extends ACommonService<Plug> implements Listener {

    public AServersideService(@NotNull Plug plugin, @NotNull String name) {
        super(plugin, name);
    }

    @Override
    protected void registerBukkitListener() {
        // registerEvents needs a Bukkit Plugin, so the plugin is cast, and a plugin that is not
        // one fails with ClassCastException.
        Bukkit.getPluginManager().registerEvents(this, (Plugin) getPlugin());
    }

    @Override
    protected void unregisterBukkitListener() {
        HandlerList.unregisterAll(this);
    }
}
