// Stand-in for HolographicDisplays' main class: the plug-in "HolographicDisplays", holding its holograms.
package me.filoghost.holographicdisplays.plugin;

import me.filoghost.holographicdisplays.api.hologram.Hologram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class HolographicDisplaysPlugin extends JavaPlugin {
    private final List<Hologram> holograms = new ArrayList<>();

    @Override
    public void onEnable() {
        holograms.clear();
    }

    @Override
    public void onDisable() {
        holograms.clear();
    }

    public void addHologram(@NotNull Hologram hologram) {
        holograms.add(hologram);
    }

    public void removeHologram(@NotNull Hologram hologram) {
        holograms.remove(hologram);
    }

    public @NotNull List<Hologram> getHolograms() {
        return Collections.unmodifiableList(holograms);
    }
}
