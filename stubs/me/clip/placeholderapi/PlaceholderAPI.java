// Stand-in for PlaceholderAPI's static entry point: fills %identifier_params% through the registered expansions.
package me.clip.placeholderapi;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    /**
     * Replaces each %identifier_params% by the answer of the expansion registered under that
     * identifier. Unknown identifiers and null answers leave the text as it is.
     */
    public static String setPlaceholders(@Nullable Player player, @NotNull String text) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        if (!(plugin instanceof PlaceholderAPIPlugin) || text.indexOf('%') < 0) {
            return text;
        }
        PlaceholderAPIPlugin api = (PlaceholderAPIPlugin) plugin;
        StringBuilder out = new StringBuilder(text.length());
        int pos = 0;
        while (pos < text.length()) {
            int open = text.indexOf('%', pos);
            int close = open < 0 ? -1 : text.indexOf('%', open + 1);
            if (close < 0) {
                out.append(text, pos, text.length());
                break;
            }
            out.append(text, pos, open);
            String answer = request(api, player, text.substring(open + 1, close));
            if (answer != null) {
                out.append(answer);
                pos = close + 1;
            } else {
                // Not a placeholder: keep this '%', the closing one may open the next.
                out.append('%');
                pos = open + 1;
            }
        }
        return out.toString();
    }

    private static @Nullable String request(PlaceholderAPIPlugin api, Player player, String body) {
        int underscore = body.indexOf('_');
        if (underscore <= 0) {
            return null;
        }
        PlaceholderExpansion expansion = api.getExpansion(body.substring(0, underscore));
        if (expansion == null) {
            return null;
        }
        return expansion.onPlaceholderRequest(player, body.substring(underscore + 1));
    }
}
