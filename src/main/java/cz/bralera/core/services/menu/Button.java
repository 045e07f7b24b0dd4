/*
 * Menu entry that supplies its slot icon and may react to clicks; both click callbacks default to
 * doing nothing.
 */
package cz.bralera.core.services.menu;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public interface Button {
    ItemStack getIcon();
    default void onClick(ClickType type){

    }
    default void onClick(ClickType type, InventoryClickEvent e) {

    }
}
