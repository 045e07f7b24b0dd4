// Stand-in for PlaceholderAPI's PlaceholderExpansion: a named source of placeholders, registered with the plug-in.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PlaceholderExpansion {

    public abstract @NotNull String getIdentifier();

    public abstract @NotNull String getAuthor();

    public abstract @NotNull String getVersion();

    // The value of %identifier_params%, or null when the expansion has none.
    public @Nullable String onPlaceholderRequest(Player player, @NotNull String params) {
        return null;
    }

    // Registers with the PlaceholderAPI plug-in; false when it is not there.
    public boolean register() {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        if (!(plugin instanceof PlaceholderAPIPlugin)) {
            return false;
        }
        return ((PlaceholderAPIPlugin) plugin).registerExpansion(this);
    }
}
