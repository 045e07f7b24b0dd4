package cz.bralera.core.provider.util.text;

import java.awt.Color;

import net.md_5.bungee.api.ChatColor;

import org.jetbrains.annotations.NotNull;

public class BungeeColor {

    /**
     * @return The hex chat colour of the given colour.
     */
    @NotNull
    public static ChatColor of(@NotNull Color color) {
        return ChatColor.of(color);
    }
}
