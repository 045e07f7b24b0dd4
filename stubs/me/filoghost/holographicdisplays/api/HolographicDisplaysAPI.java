// Stand-in for HolographicDisplays' API entry point: creates holograms on behalf of a plug-in.
package me.filoghost.holographicdisplays.api;

import me.filoghost.holographicdisplays.api.hologram.Hologram;
import me.filoghost.holographicdisplays.plugin.HolographicDisplaysPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class HolographicDisplaysAPI {
    private final HolographicDisplaysPlugin owner;

    private HolographicDisplaysAPI(HolographicDisplaysPlugin owner) {
        this.owner = owner;
    }

    // The API for the given plug-in (holograms are not told apart by it); HolographicDisplays must be loaded.
    public static @NotNull HolographicDisplaysAPI get(@NotNull Plugin plugin) {
        Plugin holographicDisplays = Bukkit.getPluginManager().getPlugin("HolographicDisplays");
        if (!(holographicDisplays instanceof HolographicDisplaysPlugin)) {
            throw new IllegalStateException("HolographicDisplays is not loaded");
        }
        return new HolographicDisplaysAPI((HolographicDisplaysPlugin) holographicDisplays);
    }

    public @NotNull Hologram createHologram(@NotNull Location location) {
        Hologram hologram = new Hologram(owner, location);
        owner.addHologram(hologram);
        return hologram;
    }
}
