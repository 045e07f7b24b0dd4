/*
 * Shows each of the service's hologram templates to one player at a time through the
 * HolographicDisplays API, giving every joining player a private hologram per template. onJoin
 * creates the holograms, hides them globally, makes each visible to that player alone and records
 * it in a player-to-template map. onUpdate reruns each template's consumers and refreshes the
 * lines from the template; onQuit deletes the player's holograms and removes the entry. Only
 * players that went through onJoin have holograms to update or delete.
 */
package cz.bralera.core.services.hologram.hologram;

import cz.bralera.core.services.hologram.HologramService;
import cz.bralera.core.services.hologram.HologramTemplate;
import cz.bralera.core.services.hologram.hologram.abstraction.AHologram;

import java.util.HashMap;

import me.filoghost.holographicdisplays.api.HolographicDisplaysAPI;
import me.filoghost.holographicdisplays.api.hologram.Hologram;
import me.filoghost.holographicdisplays.api.hologram.HologramLines;
import me.filoghost.holographicdisplays.api.hologram.PlaceholderSetting;
import me.filoghost.holographicdisplays.api.hologram.VisibilitySettings;
import me.filoghost.holographicdisplays.api.hologram.line.HologramLine;
import me.filoghost.holographicdisplays.api.hologram.line.TextHologramLine;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class HolographicDisplay extends AHologram {

    /**
     * Per player, the hologram built from each template; written in onJoin, read in onUpdate and
     * cleared in onQuit.
     */
    private final HashMap<Player, HashMap<HologramTemplate, Hologram>> holograms = new HashMap<>();

    public HolographicDisplay(@NotNull HologramService<?> hologramService) {
        super(hologramService);
    }

    @Override
    public void onJoin(Player player) {
        for (HologramTemplate template : getHologramService().getTemplates()) {
            // The API instance is obtained for the service's plugin, and the hologram is created
            // at the template location before being moved below.
            Hologram hologram = HolographicDisplaysAPI.get(getHologramService().getPlugin()).createHologram(template.getLocation());
            hologram.getVisibilitySettings().setGlobalVisibility(VisibilitySettings.Visibility.HIDDEN);
            // Placeholders are enabled in every form so template text can carry them.
            hologram.setPlaceholderSetting(PlaceholderSetting.ENABLE_ALL);
            HologramLines lines = hologram.getLines();

            // Consumers run before the lines and position are read, so the template's lines as
            // left by the consumers are what the player sees.
            template.getConsumers().forEach(biConsumer -> biConsumer.accept(player, template));

            // Lifts the hologram 0.3 per template line, e.g. 5 lines raise it 1.5 blocks, so the
            // text grows upward from the location.
            hologram.setPosition(template.getLocation().clone().add(0.0, template.getLines().size() * 0.3, 0.0));

            for (String line : template.getLines()) {
                lines.appendText(line);
            }

            // With global visibility hidden, this per-player setting is what makes the hologram
            // appear for this player only.
            hologram.getVisibilitySettings().setIndividualVisibility(player, VisibilitySettings.Visibility.VISIBLE);

            // The inner map is created on the first template and reused afterwards.
            HashMap<HologramTemplate, Hologram> list = holograms.getOrDefault(player, new HashMap<>());
            list.put(template, hologram);
            holograms.put(player, list);
        }
    }

    @Override
    public void onQuit(Player player) {
        // Players with no stored holograms get an empty map, so nothing is deleted.
        HashMap<HologramTemplate, Hologram> list = holograms.getOrDefault(player, new HashMap<>());

        for (Hologram hologram : list.values()) {
            hologram.delete();
        }

        holograms.remove(player);
    }

    @Override
    public void onUpdate(Player player) {
        HashMap<HologramTemplate, Hologram> list = holograms.getOrDefault(player, new HashMap<>());

        if(list == null) return;

        for (HologramTemplate t : list.keySet()) {
            Hologram hologram = list.get(t);

            HologramLines lines = hologram.getLines();

            t.getConsumers().forEach(o -> o.accept(player, t));

            // A different line count makes every line get removed and the template's lines
            // appended afresh, with the position recomputed.
            if (t.getLines().size() != lines.size()) {

                for (int i = 0; i < lines.size(); i++) {
                    lines.remove(lines.get(i));
                }
                lines.clear();

                hologram.setPosition(t.getLocation().clone().add(0.0, t.getLines().size() * 0.3, 0.0));

                for (String line : t.getLines()) {
                    lines.appendText(line);
                }
            } else {

                // Counts match here, so each index lines up with a template line; only text lines
                // are compared, and a line is set only when its text differs.
                for (int i = 0; i < lines.size(); i++) {
                    HologramLine line = lines.get(i);

                    if (line instanceof TextHologramLine) {
                        TextHologramLine textLine = (TextHologramLine) line;

                        String text = textLine.getText();

                        if(text == null) return;

                        String newText = t.getLines().get(i);

                        if (!text.equals(newText)) {
                            textLine.setText(newText);
                        }
                    }
                }
            }
        }
    }
}
