// Stand-in for PlaceholderAPI's main class: the plug-in "PlaceholderAPI", holding the registered expansions.
package me.clip.placeholderapi;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlaceholderAPIPlugin extends JavaPlugin {
    // Expansions by lower-case identifier.
    private final Map<String, PlaceholderExpansion> expansions = new LinkedHashMap<>();

    @Override
    public void onEnable() {
        expansions.clear();
    }

    @Override
    public void onDisable() {
        expansions.clear();
    }

    // Registers an expansion; one with the same identifier is replaced.
    public boolean registerExpansion(@NotNull PlaceholderExpansion expansion) {
        String identifier = expansion.getIdentifier();
        if (identifier == null || identifier.isEmpty()) {
            return false;
        }
        expansions.put(identifier.toLowerCase(Locale.ROOT), expansion);
        return true;
    }

    public @Nullable PlaceholderExpansion getExpansion(@NotNull String identifier) {
        return expansions.get(identifier.toLowerCase(Locale.ROOT));
    }
}
