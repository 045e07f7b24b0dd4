// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of an open inventory, with what the cursor holds.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final HumanEntity whoClicked;
    private final Inventory clickedInventory;
    private final int slot;
    private final ClickType click;
    private final ItemStack cursor;
    private boolean cancelled;

    /**
     * Takes the clicked inventory directly. Bukkit builds this event from an InventoryView, slot
     * type, raw slot and InventoryAction, and also offers getCurrentItem.
     */
    public InventoryClickEvent(HumanEntity whoClicked, Inventory clickedInventory, int slot, ClickType click, ItemStack cursor) {
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.click = click;
        this.cursor = cursor;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
