// Stand-in for DecentHolograms' DHAPI: creating holograms and adding lines to them.
package eu.decentsoftware.holograms.api;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.api.holograms.HologramLine;
import eu.decentsoftware.holograms.api.holograms.HologramPage;
import eu.decentsoftware.holograms.plugin.DecentHologramsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public final class DHAPI {

    private DHAPI() {
    }

    // A new hologram with one empty page; a name already taken throws IllegalArgumentException.
    public static @NotNull Hologram createHologram(@NotNull String name, @NotNull Location location) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("DecentHolograms");
        if (!(plugin instanceof DecentHologramsPlugin)) {
            throw new IllegalStateException("DecentHolograms is not loaded");
        }
        DecentHologramsPlugin owner = (DecentHologramsPlugin) plugin;
        Hologram hologram = new Hologram(owner, name, location);
        owner.addHologram(hologram);
        return hologram;
    }

    // Adds a line to the hologram's first page.
    public static @NotNull HologramLine addHologramLine(@NotNull Hologram hologram, @NotNull String content) {
        HologramPage page = hologram.getPage(0);
        if (page == null) {
            throw new IllegalArgumentException("Hologram " + hologram.getName() + " has no page");
        }
        return addHologramLine(page, content);
    }

    public static @NotNull HologramLine addHologramLine(@NotNull HologramPage page, @NotNull String content) {
        return page.addLine(content);
    }
}
