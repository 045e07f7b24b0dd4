// The stand-in server's inventory: a title and an array of slots.
package standin;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MemoryInventory implements Inventory {

    private final ItemStack[] slots;
    private final String title;

    public MemoryInventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Unlike Bukkit, no merging into matching stacks: each item takes an empty slot.
            int slot = firstEmpty();
            if (slot == -1) leftOver.put(i, items[i]);
            else slots[slot] = items[i].clone();
        }
        return leftOver;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) return i;
        }
        return -1;
    }

    @Override
    public void clear() {
        Arrays.fill(slots, null);
    }
}
