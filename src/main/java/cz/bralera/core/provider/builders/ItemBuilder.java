/*
 * Builds one ItemStack in place: the constructor creates it, each setter changes it and returns
 * the builder for chaining, and toItemStack hands back that same object. Meta setters read the
 * meta, change it and store it back; setAmount works on the stack directly.
 */
package cz.bralera.core.provider.builders;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.NotNull;

/**
 * Fluent builder of an {@link ItemStack}; every setter writes the item's meta back at once.
 */
public class ItemBuilder {

    /**
     * Changed by every call; since toItemStack returns this object, not a copy, calls made
     * afterwards still change an item already handed out.
     */
    private final ItemStack itemStack;

    public ItemBuilder(@NotNull Material material) {
        this.itemStack = new ItemStack(material);
    }

    public ItemBuilder setDisplayName(String name) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.setDisplayName(name);
        // getItemMeta returns a copy, so without this store-back the name would be lost; the other
        // meta setters repeat the same step.
        itemStack.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setAmount(int amount) {
        itemStack.setAmount(amount);
        return this;
    }

    public ItemBuilder setStringLore(List<String> lore) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.setLore(lore);
        itemStack.setItemMeta(meta);
        return this;
    }

    public ItemBuilder addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.addEnchant(enchantment, level, ignoreLevelRestriction);
        itemStack.setItemMeta(meta);
        return this;
    }

    /**
     * Gives a head the skin texture found at the url; only works on a {@link Material#PLAYER_HEAD}.
     */
    public ItemBuilder itemFromUrl(@NotNull String url) {
        SkullMeta meta = (SkullMeta) itemStack.getItemMeta();
        // Each call builds a new profile with a random UUID and no name, so two heads made from
        // the same url carry different profiles.
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID(), null);
        try {
            profile.getTextures().setSkin(new URL(url));
        } catch (MalformedURLException e) {
            // Thrown before setItemMeta runs, so a bad url leaves the item unchanged.
            throw new IllegalArgumentException("Invalid texture url " + url, e);
        }
        meta.setOwnerProfile(profile);
        itemStack.setItemMeta(meta);
        return this;
    }

    @NotNull
    public ItemStack toItemStack() {
        return itemStack;
    }
}
