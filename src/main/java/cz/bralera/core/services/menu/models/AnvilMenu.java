/*
 * Adds anvil-style accessors on top of an Inventory. The item accessors read and write slots 0, 1
 * and 2 through getItem and setItem. The rename and cost members return fixed defaults (no rename
 * text, cost 0, maximum 40), and their setters do nothing, so a subclass must override them to
 * store real values.
 */
package cz.bralera.core.services.menu.models;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AnvilMenu implements Inventory {

    @Nullable
    public String getRenameText() {
        return null;
    }

    public int getRepairCostAmount() {
        return 0;
    }

    public void setRepairCostAmount(int amount) {

    }

    public int getRepairCost() {
        return 0;
    }

    public void setRepairCost(int levels) {

    }

    public int getMaximumRepairCost() {
        return 40;
    }

    public void setMaximumRepairCost(int levels) {

    }

    @Nullable
    public ItemStack getFirstItem() {
        return getItem(0);
    }

    public void setFirstItem(@Nullable ItemStack firstItem) {
        setItem(0, firstItem);
    }

    @Nullable
    public ItemStack getSecondItem() {
        return getItem(1);
    }

    public void setSecondItem(@Nullable ItemStack secondItem) {
        setItem(1, secondItem);
    }

    @Nullable
    public ItemStack getResult() {
        return getItem(2);
    }

    public void setResult(@Nullable ItemStack result) {
        setItem(2, result);
    }
}
