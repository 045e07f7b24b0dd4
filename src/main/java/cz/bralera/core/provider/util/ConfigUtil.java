/*
 * Turns raw config values into typed results with fallbacks: each getter returns the parsed value
 * when it is present and valid, and otherwise logs a warning naming the config, key and value
 * through printError and returns the caller's default.
 */
package cz.bralera.core.provider.util;

import cz.bralera.core.services.ServersidePlugin;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigUtil {

    public static Material getMaterial(@NotNull ServersidePlugin plugin, @NotNull String configName, @NotNull String key, @Nullable String value, @Nullable Material def) {

        Material material = def;

        // A missing key is reported and the default is returned without any parsing.
        if (value == null) {
            printError(plugin, configName, key, value, "Do you have '" + key + "' in your config?");
            return material;
        }

        try {
            // Names are upper-cased and spaces become underscores, so "light blue wool" looks up
            // LIGHT_BLUE_WOOL; an unknown name makes valueOf throw, and material keeps the
            // default, which may be null.
            material = Material.valueOf(value.toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            printError(plugin, configName, key, value, "Material " + value + " doesn't exist!" + ((material != null) ? " Using default value: " + material.name() : ""));
        }

        return material;
    }

    public static Sound getSound(@NotNull ServersidePlugin plugin, @NotNull String configName, @NotNull String key, @Nullable String value, @Nullable Sound def) {

        Sound sound = def;

        if (value == null) {
            printError(plugin, configName, key, value, "Do you have '" + key + "' in your config?");
            return sound;
        }

        try {
            // Uses the same normalisation as materials; on failure, the warning mentions the
            // default only when one was given.
            sound = Sound.valueOf(value.toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            printError(plugin, configName, key, value, "Sound " + value + " doesn't exist!" + ((sound != null) ? " Using default value: " + sound.name() : ""));
        }

        return sound;
    }

    public static String getString(@NotNull ServersidePlugin plugin, @NotNull String configName, @NotNull String key, @Nullable String value, @Nullable String def) {

        if (value == null) {
            printError(plugin, configName, key, value, "Do you have '" + key + "' in your config?");
            return def;
        }

        return value;
    }

    public static ArrayList<String> getStringList(@NotNull ServersidePlugin plugin, @NotNull String configName, @NotNull String key, @Nullable ArrayList<String> value, @Nullable ArrayList<String> def) {

        if (value == null) {
            printError(plugin, configName, key, "null", "Do you have '" + key + "' in your config?");
            return def;
        }

        // Returns a new list, so later changes by the caller do not alter the list passed in, and
        // vice versa.
        return new ArrayList<>(value);
    }

    public static void printError(ServersidePlugin plugin, String config, String key, String value, String additionalInfo) {
        plugin.getPluginLogger().warn("Error while getting '" + config + "' data! Key '" + key + "' has invalid value '" + value + "'! " + additionalInfo);
    }
}
