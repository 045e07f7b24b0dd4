// Stand-in for Bukkit's ItemStack: a type, an amount and its meta.
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Serializable, Cloneable {

    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * A copy of the meta, as on a server: changes count once set back with setItemMeta. Heads get a
     * SkullMeta.
     */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        // Never null here, even for AIR, where Bukkit gives null.
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
    }
}
