// Stand-in for a Minecraft server with the Paper flavour of the Bukkit API: worlds, players, plug-ins,
// events, scheduler, services and the command map, all in memory.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    static {
        // One line for each log record, set before any java.util.logging logger is made.
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tT %4$s [%3$s] %5$s%6$s%n");
        }
    }

    private final File folder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    // Read by reflection under this name, as plug-ins do on a real server.
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleCommandSender consoleSender = new ConsoleCommandSender();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());

    public Server(File folder) {
        this.folder = folder;
        // A server shows its plug-ins' log lines from INFO up.
        Configurator.setRootLevel(Level.INFO);
        worlds.put("world", new World("world"));
        Bukkit.setServer(this);
    }

    public File getFolder() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        // Exact, case-sensitive name only; Bukkit's getPlayer also matches a case-insensitive name
        // prefix.
        return name == null ? null : players.get(name);
    }

    /**
     * Runs a command line through the command map; an unknown command is answered as a server does.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    // ---- host: what the server does for the people and the console behind it ----

    public Player join(String name, boolean op) {
        Player player = new Player(name, new Location(getWorld("world"), 0, 64, 0));
        player.setOp(op);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
    }

    /**
     * A line typed into the server console.
     */
    public void consoleCommand(String commandLine) {
        ServerCommandEvent event = new ServerCommandEvent(consoleSender, commandLine);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) dispatchCommand(consoleSender, event.getCommand());
    }

    public void tick() {
        scheduler.tick();
    }

    public void stop() {
        for (Player player : getOnlinePlayers()) quit(player);
        pluginManager.disablePlugins();
    }
}
