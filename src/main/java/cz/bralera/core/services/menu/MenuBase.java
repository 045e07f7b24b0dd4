/*
 * Single-player inventory menu that listens for its own events from construction until closeInv.
 * Subclasses place buttons in buildMenu through setButton or addButton; setupInv builds and opens
 * the inventory. A click by the owner inside this inventory looks up the button for the slot and
 * runs its callbacks with the event cancelled between them. The listener is removed when the owner
 * closes the menu, quits, or opens a different inventory.
 */
package cz.bralera.core.services.menu;

import com.google.common.collect.Maps;

import cz.bralera.core.services.ServersidePlugin;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public abstract class MenuBase implements Listener {

    private final ServersidePlugin plugin;
    private final Inventory inventory;
    private final String guiName;
    public Player p;
    private final Location openLocation;
    private boolean isClose = false;
    /**
     * Slots with a placed icon; preferred over readingButtons when a slot is in both.
     */
    private final HashMap<Integer, Button> buttons = Maps.newHashMap();
    /**
     * Click handlers for slots whose item is left as it is.
     */
    private final HashMap<Integer, Button> readingButtons = Maps.newHashMap();

    public MenuBase(ServersidePlugin plugin, String guiName, Player player, int lines) {
        this(plugin, player, guiName, InventoryType.CHEST, lines);
    }

    public MenuBase(ServersidePlugin plugin, Player player, String guiName, InventoryType type) {
        this(plugin, player, guiName, type, -1);
    }

    /**
     * For chests, data is the slot count, defaulting to 27 (three rows) when -1; other types
     * ignore data.
     */
    public MenuBase(ServersidePlugin plugin, Player player, String guiName, InventoryType type, int data) {
        if(type == InventoryType.CHEST) {
            if(data == -1)
                data = type.getDefaultSize();
            // The chest size comes from data, e.g. the default of 27 when data is -1.
            this.inventory = Bukkit.createInventory(null, data, guiName);
        } else {
            this.inventory = Bukkit.createInventory(null, type, guiName);
        }
        this.guiName = guiName;
        this.p = player;
        this.openLocation = player.getLocation();
        this.plugin = plugin;

        // From here every inventory and quit event reaches this instance until closeInv
        // unregisters it.
        Bukkit.getPluginManager().registerEvents(this, plugin);
        this.isClose = false;
    }

    public void refreshInv() {
        // Only the items are cleared; slot-to-button mappings stay until overwritten.
        this.inventory.clear();
        buildMenu();
    }

    public void setupInv() {
        buildMenu();
        p.openInventory(this.inventory);
    }

    public ItemStack getButton(int slot) {
        return inventory.getItem(slot);
    }

    public abstract void buildMenu();

    public boolean isButton(int slot) {
        ItemStack item = inventory.getItem(slot);
        return item == null ? false : true;
    }

    public void setButton(Button button, int... slot) {
        for(int i : slot) {
            // The same button may occupy several slots, each getting its icon and mapping.
            inventory.setItem(i, button.getIcon());
            buttons.put(i, button);
        }
    }

    public void readButton(Button button, int slot) {
        // No icon is set, so the slot keeps whatever item buildMenu placed.
        readingButtons.put(slot, button);
    }

    public void addButton(Button button) {
        int i = inventory.firstEmpty();
        // firstEmpty gives -1 when the inventory is full, and the button is then dropped.
        if(i == -1) return;
        setButton(button, i);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if(!(event.getWhoClicked().getType() == EntityType.PLAYER)) return;
        Player p = (Player) event.getWhoClicked();
        // Compared by identity, so clicks in the player's own inventory below the menu are
        // ignored.
        if(!(event.getClickedInventory() == inventory)) return;
        if(!(getPlayer() == p)) return;

        int slot = event.getSlot();
        if(!(buttons.containsKey(slot) || readingButtons.containsKey(slot))) return;
        Button button = buttons.get(slot) != null ? buttons.get(slot) : readingButtons.get(slot);

        // The one-argument callback runs before cancellation and the two-argument one after, so
        // the latter sees the event cancelled and can reverse that.
        button.onClick(event.getClick());

        event.setCancelled(true);

        button.onClick(event.getClick(), event);
    }

    @EventHandler
    public void inventoryOpenEvent(InventoryOpenEvent e) {
        if(getPlayer() != e.getPlayer()) return;
        // Opening this same inventory, as setupInv does, keeps the menu alive; any other inventory
        // ends it.
        if(e.getInventory().equals(this.inventory)) return;
        System.out.println("Unregistering old inventory");
        closeInv();
    }

    public Player getPlayer() {
        return p;
    }

    public void closeInv() {
        isClose = true;
        // Only stops event delivery; the player's open view is not closed here.
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onInvClose(InventoryCloseEvent e) {
        if(!e.getPlayer().equals(p)) return;
        if(!inventory.equals(e.getInventory())) return;
        // Skips a second unregister when closeInv already ran.
        if(isClose) return;
        closeInv();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        if(event.getPlayer() == getPlayer()) {
            closeInv();
        }
    }

    public ServersidePlugin getPlugin() {
        return plugin;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public String getGuiName() {
        return guiName;
    }

    public Location getOpenLocation() {
        return openLocation;
    }

    public boolean isClose() {
        return isClose;
    }

    public HashMap<Integer, Button> getButtons() {
        return buttons;
    }

    public HashMap<Integer, Button> getReadingButtons() {
        return readingButtons;
    }
}
