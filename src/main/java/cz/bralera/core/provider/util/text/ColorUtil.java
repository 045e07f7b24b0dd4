/*
 * Maps an RGB colour to the closest of the sixteen legacy chat colours by squared distance.
 */
package cz.bralera.core.provider.util.text;

import org.bukkit.ChatColor;
import org.jetbrains.annotations.NotNull;

public class ColorUtil {

    /**
     * @return The legacy chat colour nearest to the given colour.
     */
    @NotNull
    public static ChatColor fromRGB(int r, int g, int b) {
        ChatColor nearest = ChatColor.WHITE;
        int nearestDistance = Integer.MAX_VALUE;
        for (ChatColor color : ChatColor.values()) {
            // Formatting codes such as bold carry no colour and are skipped.
            if (!color.isColor()) continue;
            java.awt.Color rgb = net.md_5.bungee.api.ChatColor.getByChar(color.getChar()).getColor();
            // Squared distance keeps the same order as true distance without a square root; at
            // most 3·255², it fits an int.
            int distance = (rgb.getRed() - r) * (rgb.getRed() - r) + (rgb.getGreen() - g) * (rgb.getGreen() - g) + (rgb.getBlue() - b) * (rgb.getBlue() - b);
            if (distance < nearestDistance) {
                nearest = color;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
