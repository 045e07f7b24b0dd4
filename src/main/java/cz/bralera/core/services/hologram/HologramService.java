/*
 * Connects the server to whichever supported hologram plugin is installed, preferring the one with
 * the higher priority, and drives an AHologram adapter for it. init picks the plugin, builds the
 * adapter by reflection, registers the listeners and calls onJoin for everyone online. Join, quit
 * and update events are then forwarded per player, and terminate calls onQuit for everyone online.
 * Without a hologram plugin, init only logs a warning and registers no listeners.
 */
package cz.bralera.core.services.hologram;

import cz.bralera.core.abstraction.AServersideService;
import cz.bralera.core.services.ServersidePlugin;
import cz.bralera.core.services.hologram.hologram.DecentHolograms;
import cz.bralera.core.services.hologram.hologram.HolographicDisplay;
import cz.bralera.core.services.hologram.hologram.abstraction.AHologram;
import cz.bralera.core.services.updater.event.UpdateEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HologramService<Plug extends ServersidePlugin> extends AServersideService<Plug> {
    private AHologram hologram = null;
    private ArrayList<HologramTemplate> templates = new ArrayList<>();

    public HologramService(@NotNull Plug plugin) {
        super(plugin, "Hologram Service");
    }

    @Override
    public void init() {
        HologramPlugin hologramPlugin = getHolographicPlugin();
        if (hologramPlugin == null) {
            getPlugin().getLogger().warning("No hologram plugin found! Holograms will not work!");
            return;
        }
        hologram = hologramPlugin.createInstance(this);
        // Registered only once hologram is set, since every handler below dereferences it.
        registerBukkitListener();
        // Players already online, such as after a reload, get the same onJoin that a fresh join
        // would trigger.
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            hologram.onJoin(onlinePlayer);
        }
    }

    @Override
    public void terminate() {
        unregisterBukkitListener();
        // Nothing to clean up when no hologram plugin was found
        if (hologram == null) {
            return;
        }
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            hologram.onQuit(onlinePlayer);
        }
    }

    @Override
    public void reload() {
        // Re-runs plugin selection, adapter creation and the per-player onJoin loop after onQuit
        // has run for everyone.
        terminate();
        init();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        hologram.onJoin(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        hologram.onQuit(e.getPlayer());
    }

    @EventHandler
    public void onUpdate(UpdateEvent e) {
        // Each UpdateEvent refreshes holograms for every online player in turn.
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            hologram.onUpdate(onlinePlayer);
        }
    }

    /**
     * Plugin names are compared exactly and case-sensitively; with both installed,
     * HolographicDisplays (priority 2) beats DecentHolograms (priority 1). Returns null when
     * neither is loaded.
     */
    public @Nullable HologramPlugin getHolographicPlugin() {
        HologramPlugin hologramPlugin = null;
        for (Plugin plugin : getPlugin().getServer().getPluginManager().getPlugins()) {
            for (HologramPlugin candidate : HologramPlugin.values())
                if (plugin.getName().equals(candidate.name)) {
                    if (hologramPlugin == null) {
                        hologramPlugin = candidate;
                        continue;
                    }
                    if (hologramPlugin.priority < candidate.priority)
                        hologramPlugin = candidate;
                }
        }
        return hologramPlugin;
    }

    public AHologram getHologram() {
        return hologram;
    }

    public ArrayList<HologramTemplate> getTemplates() {
        return templates;
    }

    public enum HologramPlugin {
        DECENT_HOLOGRAMS(1, "DecentHolograms", DecentHolograms.class),
        HOLOGRAPHIC_DISPLAYS(2, "HolographicDisplays", HolographicDisplay.class);

        private final int priority;
        private final String name;
        public Class<? extends AHologram> clazz;

        HologramPlugin(int priority, String pluginName, Class<? extends AHologram> clazz) {
            this.clazz = clazz;
            this.priority = priority;
            this.name = pluginName;
        }

        /**
         * getConstructor matches parameter types exactly, so the adapter class needs a public
         * constructor taking precisely the service's runtime class. Instantiation and access
         * errors print a stack trace and yield null; a missing or throwing constructor is rethrown
         * as RuntimeException.
         */
        public AHologram createInstance(HologramService<?> hologramService) {
            AHologram instance = null;
            try {
                instance = clazz.getConstructor(hologramService.getClass()).newInstance(hologramService);
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException | NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
            return instance;
        }
    }
}
