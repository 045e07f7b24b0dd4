// Stand-in for HolographicDisplays' VisibilitySettings: a global visibility with per-player overrides.
package me.filoghost.holographicdisplays.api.hologram;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class VisibilitySettings {
    private Visibility globalVisibility = Visibility.VISIBLE;
    // Overrides by player name.
    private final Map<String, Visibility> individual = new HashMap<>();

    VisibilitySettings() {
    }

    public void setGlobalVisibility(@NotNull Visibility visibility) {
        this.globalVisibility = visibility;
    }

    public void setIndividualVisibility(@NotNull Player player, @NotNull Visibility visibility) {
        individual.put(player.getName(), visibility);
    }

    // A player's own setting wins over the global one.
    public boolean isVisibleTo(@NotNull Player player) {
        return individual.getOrDefault(player.getName(), globalVisibility) == Visibility.VISIBLE;
    }

    public enum Visibility {
        VISIBLE,
        HIDDEN
    }
}
