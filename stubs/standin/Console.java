// The stand-in server's console, the host's part for a person: starts the server in a folder with
// PlaceholderAPI, Vault (and an economy that prints each deposit) and one hologram plug-in, loads
// the plug-in from its plugin.yml, ticks 20 times a second and reads lines that act for players and
// the console. Type "help" for the lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class Console {

    private static final Map<String, String> MAIN_CLASSES = Map.of(
            "PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPIPlugin",
            "Vault", "net.milkbowl.vault.Vault",
            "DecentHolograms", "eu.decentsoftware.holograms.plugin.DecentHologramsPlugin",
            "HolographicDisplays", "me.filoghost.holographicdisplays.plugin.HolographicDisplaysPlugin");

    private static final String HELP = """
            join <name> [op]                 a player joins (as an operator with "op")
            quit <name>                      the player leaves
            <name> <text>                    the player types a line: chat, or a command starting with /
            break <name> <x> <y> <z>         the player breaks that block of their world
            click <name> <slot> [material]   the player clicks a slot of the open inventory, holding that item on the cursor
            close <name>                     the player closes the open inventory
            tab <name> <text>                what tab completion offers for the typed text
            inv <name>                       the player's open inventory (their own when none is open)
            holo <name>                      the holograms the player sees
            block <x> <y> <z>                the block at that place of the world "world"
            console <command>                a command typed into the server console
            stop                             stops the server""";

    private final Server server;
    private final Map<Player, Integer> printed = new HashMap<>();

    private Console(Server server) {
        this.server = server;
    }

    /**
     * Starts a server in the folder with the named outside plug-ins and the economy that Vault
     * registers as it enables (none when null), then loads the plug-in from plugin.yml on the
     * classpath and enables them all.
     */
    public static Server start(File folder, Economy economy, String... outsidePlugins) throws Exception {
        Server server = new Server(folder);
        for (String name : outsidePlugins) {
            // Outside plug-ins get a description built here, with a fixed version and the main
            // class from MAIN_CLASSES, while a Bukkit server reads plugin.yml from each jar; a
            // name not in the table gives a null main class, and Class.forName in loadPlugin then
            // throws.
            Plugin plugin = server.getPluginManager().loadPlugin(new PluginDescriptionFile(name, "1.0-stand-in", MAIN_CLASSES.get(name)));
            if (plugin instanceof Vault vault) vault.setEconomy(economy);
        }
        server.getPluginManager().loadPlugin(new PluginDescriptionFile(Console.class.getResourceAsStream("/plugin.yml")));
        server.getPluginManager().enablePlugins();
        return server;
    }

    /**
     * Arguments: the server's folder (default "server"), and "holographicdisplays" to use
     * HolographicDisplays instead of DecentHolograms.
     */
    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "server");
        String holograms = args.length > 1 && args[1].equalsIgnoreCase("holographicdisplays") ? "HolographicDisplays" : "DecentHolograms";
        Economy economy = (player, amount) -> System.out.println("[Economy] " + player.getName() + " got " + amount);
        Console console = new Console(start(folder, economy, "PlaceholderAPI", "Vault", holograms));
        System.out.println("Server started in " + folder.getAbsolutePath() + ". Type \"help\" for the lines.");
        console.run();
    }

    private void run() throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line != null) {
                if (line.trim().equals("stop")) break;
                try {
                    handle(line);
                } catch (Exception x) {
                    System.out.println("! " + x);
                }
            }
            if (System.currentTimeMillis() >= nextTick) {
                server.tick();
                nextTick += 50;
            }
            printMessages();
        }
        server.stop();
        printMessages();
        System.out.println("Server stopped.");
        System.exit(0);
    }

    private void handle(String line) {
        // Only leading blanks go: a trailing one matters to tab completion.
        String[] words = line.stripLeading().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split(" ");
        switch (words[0]) {
            case "", "#" -> {
            }
            case "help" -> System.out.println(HELP);
            case "join" -> server.join(args[0], args.length > 1 && args[1].equals("op"));
            case "quit" -> server.quit(player(args[0]));
            case "break" -> {
                Player player = player(args[0]);
                player.breakBlock(player.getWorld().getBlockAt(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])));
            }
            case "click" -> {
                Player player = player(args[0]);
                ItemStack cursor = args.length > 2 ? new ItemStack(Material.valueOf(args[2].toUpperCase())) : null;
                server.getPluginManager().callEvent(new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(args[1]), ClickType.LEFT, cursor));
            }
            case "close" -> player(args[0]).closeInventory();
            case "tab" -> {
                TabCompleteEvent event = new TabCompleteEvent(player(args[0]), rest.substring(args[0].length() + 1), List.of());
                server.getPluginManager().callEvent(event);
                System.out.println("Completions: " + event.getCompletions());
            }
            case "inv" -> {
                Player player = player(args[0]);
                Inventory inventory = player.getOpenInventory() != null ? player.getOpenInventory() : player.getInventory();
                System.out.println(showInventory(inventory));
            }
            case "holo" -> System.out.println(Holograms.seenBy(player(args[0])));
            case "block" -> {
                World world = server.getWorld("world");
                System.out.println(world.getBlockAt(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])).getType());
            }
            case "console" -> server.consoleCommand(rest);
            default -> {
                Player player = server.getPlayer(words[0]);
                if (player == null) System.out.println("Unknown line; type \"help\".");
                else player.chat(rest);
            }
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /**
     * Each filled slot on a line of its own: number, type, amount, name and lore without colours.
     */
    static String showInventory(Inventory inventory) {
        StringBuilder text = new StringBuilder(inventory instanceof MemoryInventory memory ? memory.getTitle() : "Inventory");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            text.append("\n  ").append(slot).append(": ").append(item.getType()).append(" x").append(item.getAmount());
            if (item.getItemMeta().getDisplayName() != null) text.append(" \"").append(plain(item.getItemMeta().getDisplayName())).append('"');
            if (!item.getItemMeta().getEnchants().isEmpty()) text.append(" (enchanted)");
            if (item.getItemMeta().getLore() != null) text.append(" ").append(plain(String.join(" | ", item.getItemMeta().getLore())));
        }
        return text.toString();
    }

    static String plain(String text) {
        return text.replaceAll("\u00A7.", "");
    }

    private void printMessages() {
        for (Player player : server.getOnlinePlayers()) {
            int from = printed.getOrDefault(player, 0);
            List<String> messages = player.getMessages();
            synchronized (messages) {
                for (int i = from; i < messages.size(); i++) System.out.println("[" + player.getName() + "] " + plain(messages.get(i)));
                printed.put(player, messages.size());
            }
        }
    }
}
