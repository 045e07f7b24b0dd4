// Stand-in for Bukkit's Inventory: numbered slots of items.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /**
     * Puts each item into the first empty slot; what finds no room comes back by argument index.
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    int firstEmpty();

    void clear();
}
