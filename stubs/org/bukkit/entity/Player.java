// Stand-in for a Bukkit player on the stand-in server: permissions, received messages, location,
// inventories, commands and chat.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import standin.MemoryInventory;

public class Player implements HumanEntity, CommandSender, OfflinePlayer {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private final Inventory inventory = new MemoryInventory(36, "Inventory");
    private boolean op;
    private Location location;
    private Inventory openInventory;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * An operator holds every permission; anyone else only those granted.
     */
    @Override
    public boolean hasPermission(String permission) {
        // Registered permission defaults are ignored, unlike Bukkit, where a permission whose
        // default is false is denied even to operators.
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(PlainTextComponentSerializer.plainText().serialize(message));
    }

    /**
     * Every message received so far, oldest first.
     */
    public List<String> getMessages() {
        return messages;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        // Fires no PlayerTeleportEvent and always succeeds, unlike Bukkit, where a cancelled
        // teleport returns false.
        this.location = location.clone();
        return true;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getOpenInventory() {
        // Null when nothing is open, unlike Bukkit, which returns an InventoryView here.
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        // Listeners cannot stop the opening, because this stub's InventoryOpenEvent is not
        // Cancellable, unlike Bukkit's.
        openInventory = inventory;
        Bukkit.getPluginManager().callEvent(new InventoryOpenEvent(this, inventory));
    }

    public void closeInventory() {
        if (openInventory == null) return;
        Inventory closed = openInventory;
        openInventory = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }

    /**
     * Runs a command line without the leading slash, straight through the command map.
     */
    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    /**
     * What the player types: a line starting with '/' is a command, anything else goes to chat.
     */
    public void chat(String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) performCommand(event.getMessage().substring(1));
            return;
        }
        PlayerChatEvent event = new PlayerChatEvent(this, message);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        for (Player player : Bukkit.getOnlinePlayers()) player.sendMessage("<" + name + "> " + event.getMessage());
    }

    /**
     * Breaks the block unless a listener cancels it.
     */
    public boolean breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        block.setType(org.bukkit.Material.AIR);
        return true;
    }

    public boolean canSee(Player player) {
        // Nobody is ever hidden here, while Bukkit answers by hidePlayer and showPlayer.
        return true;
    }

    @Override
    public String toString() {
        return "Player{" + name + "}";
    }
}
