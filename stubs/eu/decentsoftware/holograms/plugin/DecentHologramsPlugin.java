// Stand-in for DecentHolograms' main class: the plug-in "DecentHolograms", holding its holograms by name.
package eu.decentsoftware.holograms.plugin;

import eu.decentsoftware.holograms.api.holograms.Hologram;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class DecentHologramsPlugin extends JavaPlugin {
    private final Map<String, Hologram> holograms = new LinkedHashMap<>();

    @Override
    public void onEnable() {
        holograms.clear();
    }

    @Override
    public void onDisable() {
        holograms.clear();
    }

    // Adds a hologram; a name already taken is refused.
    public void addHologram(@NotNull Hologram hologram) {
        if (holograms.containsKey(hologram.getName())) {
            throw new IllegalArgumentException("Hologram with name " + hologram.getName() + " already exists");
        }
        holograms.put(hologram.getName(), hologram);
    }

    // Removes the hologram only if it is the one held under its name.
    public void removeHologram(@NotNull Hologram hologram) {
        holograms.remove(hologram.getName(), hologram);
    }

    public @NotNull Collection<Hologram> getHolograms() {
        return Collections.unmodifiableCollection(holograms.values());
    }
}
