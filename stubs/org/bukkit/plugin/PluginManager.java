// Stand-in for Bukkit's plug-in manager: loads plug-ins by their main class, enables and disables
// them, and registers and calls event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private static final Logger log = Logger.getLogger("Server");

    private final Server server;
    private final List<Plugin> plugins = Collections.synchronizedList(new ArrayList<>());

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        for (Plugin plugin : getPlugins()) {
            if (plugin.getName().equals(name)) return plugin;
        }
        return null;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /**
     * Makes the plug-in's main class, gives it its data folder plugins/&lt;name&gt;/ and calls onLoad;
     * an error there is logged and the server goes on.
     */
    public Plugin loadPlugin(PluginDescriptionFile description) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(new File(server.getFolder(), "plugins"), description.getName()));
        plugins.add(plugin);
        log.info("[" + plugin.getName() + "] Loading " + plugin.getName() + " v" + description.getVersion());
        try {
            plugin.onLoad();
        } catch (Throwable x) {
            log.log(Level.SEVERE, "Error occurred while loading " + plugin.getName(), x);
        }
        return plugin;
    }

    public void enablePlugins() {
        for (Plugin plugin : getPlugins()) {
            if (plugin.isEnabled()) continue;
            log.info("[" + plugin.getName() + "] Enabling " + plugin.getName());
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (Throwable x) {
                log.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), x);
            }
        }
    }

    /**
     * Does nothing for a plug-in that is not enabled (yet).
     */
    public void disablePlugin(Plugin plugin) {
        // When disabling, Bukkit's manager also calls PluginDisableEvent and unregisters the
        // plug-in's services; this stub only cancels its tasks and unregisters its listeners.
        if (!plugin.isEnabled()) return;
        log.info("[" + plugin.getName() + "] Disabling " + plugin.getName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable x) {
            log.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), x);
        }
        server.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
    }

    public void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) disablePlugin(all[i]);
    }

    /**
     * This stub registers the listeners of any plug-in, while Bukkit throws
     * IllegalPluginAccessException for a plug-in that is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1) continue;
            try {
                Method getHandlerList = method.getParameterTypes()[0].getMethod("getHandlerList");
                ((HandlerList) getHandlerList.invoke(null)).register(listener, plugin, method, annotation.priority());
            } catch (ReflectiveOperationException x) {
                log.log(Level.SEVERE, plugin.getName() + " tried to listen to an event without a handler list: " + method, x);
            }
        }
    }

    /**
     * This stub has no thread check, while Bukkit throws IllegalStateException when a synchronous
     * event is called off the main thread.
     */
    public void callEvent(Event event) {
        event.getHandlers().call(event);
    }
}
