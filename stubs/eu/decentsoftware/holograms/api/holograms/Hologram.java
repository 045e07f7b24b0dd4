// Stand-in for DecentHolograms' Hologram: a named hologram in memory with its location, pages and viewers.
package eu.decentsoftware.holograms.api.holograms;

import eu.decentsoftware.holograms.plugin.DecentHologramsPlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Hologram {
    private final DecentHologramsPlugin owner;
    private final String name;
    private Location location;
    private final List<HologramPage> pages = new ArrayList<>();
    // Players by name.
    private final Set<String> showPlayers = new HashSet<>();
    private final Set<String> hidePlayers = new HashSet<>();
    private boolean defaultVisibleState = true;
    private boolean deleted;

    public Hologram(@NotNull DecentHologramsPlugin owner, @NotNull String name, @NotNull Location location) {
        this.owner = owner;
        this.name = name;
        this.location = location.clone();
        pages.add(new HologramPage());
    }

    public @NotNull String getName() {
        return name;
    }

    public void setDefaultVisibleState(boolean defaultVisibleState) {
        this.defaultVisibleState = defaultVisibleState;
    }

    // Nobody is shown it any more beyond the default state.
    public void hideAll() {
        showPlayers.clear();
    }

    public void removeHidePlayer(@NotNull Player player) {
        hidePlayers.remove(player.getName());
    }

    public void setShowPlayer(@NotNull Player player) {
        showPlayers.add(player.getName());
    }

    // Hidden players never see it; others see it by default or when shown to them.
    public boolean isVisible(@NotNull Player player) {
        if (deleted || hidePlayers.contains(player.getName())) {
            return false;
        }
        return defaultVisibleState || showPlayers.contains(player.getName());
    }

    public void setLocation(@NotNull Location location) {
        this.location = location.clone();
    }

    public @NotNull Location getLocation() {
        return location.clone();
    }

    public @Nullable HologramPage getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public @Nullable HologramPage removePage(int index) {
        return index >= 0 && index < pages.size() ? pages.remove(index) : null;
    }

    // A new empty page at that index (clamped to the page count).
    public @NotNull HologramPage insertPage(int index) {
        HologramPage page = new HologramPage();
        pages.add(Math.max(0, Math.min(index, pages.size())), page);
        return page;
    }

    // Nothing is drawn here: viewers read the lines straight from memory.
    public void update(@NotNull Player player) {
    }

    public void delete() {
        deleted = true;
        owner.removeHologram(this);
    }
}
