// The stand-in server's view of holograms: what a player sees through whichever hologram plug-in
// is loaded, as the lines the console prints and tests read.
package standin;

import java.util.ArrayList;
import java.util.List;

import eu.decentsoftware.holograms.api.holograms.HologramLine;
import eu.decentsoftware.holograms.plugin.DecentHologramsPlugin;
import me.filoghost.holographicdisplays.api.hologram.Hologram;
import me.filoghost.holographicdisplays.api.hologram.line.TextHologramLine;
import me.filoghost.holographicdisplays.plugin.HolographicDisplaysPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Holograms {

    /**
     * One entry per hologram the player sees: its location, then its lines without colours.
     */
    public static List<List<String>> seenBy(Player player) {
        List<List<String>> seen = new ArrayList<>();
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (plugin instanceof DecentHologramsPlugin decent) {
                for (eu.decentsoftware.holograms.api.holograms.Hologram hologram : decent.getHolograms()) {
                    if (!hologram.isVisible(player) || hologram.getPage(0) == null) continue;
                    List<String> lines = new ArrayList<>(List.of(hologram.getLocation().toString()));
                    for (HologramLine line : hologram.getPage(0).getLines()) lines.add(Console.plain(line.getContent()));
                    seen.add(lines);
                }
            } else if (plugin instanceof HolographicDisplaysPlugin displays) {
                for (Hologram hologram : displays.getHolograms()) {
                    if (!hologram.getVisibilitySettings().isVisibleTo(player)) continue;
                    List<String> lines = new ArrayList<>(List.of(hologram.getPosition().toString()));
                    for (int i = 0; i < hologram.getLines().size(); i++) {
                        if (hologram.getLines().get(i) instanceof TextHologramLine text) lines.add(Console.plain(text.getText()));
                    }
                    seen.add(lines);
                }
            }
        }
        return seen;
    }
}
