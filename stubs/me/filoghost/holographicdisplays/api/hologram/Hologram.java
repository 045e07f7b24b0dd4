// Stand-in for HolographicDisplays' Hologram: a hologram in memory with its position, lines and viewers.
package me.filoghost.holographicdisplays.api.hologram;

import me.filoghost.holographicdisplays.plugin.HolographicDisplaysPlugin;

import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Hologram {
    private final HolographicDisplaysPlugin owner;
    private final HologramLines lines = new HologramLines();
    private final VisibilitySettings visibilitySettings = new VisibilitySettings();
    private Location position;

    public Hologram(@NotNull HolographicDisplaysPlugin owner, @NotNull Location position) {
        this.owner = owner;
        this.position = position.clone();
    }

    public @NotNull VisibilitySettings getVisibilitySettings() {
        return visibilitySettings;
    }

    // Placeholders are filled by the project itself, so the setting changes nothing here.
    public void setPlaceholderSetting(@NotNull PlaceholderSetting placeholderSetting) {
    }

    public @NotNull HologramLines getLines() {
        return lines;
    }

    public void setPosition(@NotNull Location position) {
        this.position = position.clone();
    }

    public @NotNull Location getPosition() {
        return position.clone();
    }

    public void delete() {
        owner.removeHologram(this);
    }
}
