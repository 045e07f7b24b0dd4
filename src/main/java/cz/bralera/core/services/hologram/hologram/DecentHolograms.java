/*
 * Shows each of the service's hologram templates to one player at a time through the
 * DecentHolograms library, giving every joining player a private hologram per template. onJoin
 * builds the holograms and records them in a player-to-template map; onUpdate walks that map to
 * refresh text; onQuit deletes them and drops the entry. A player only has holograms to update or
 * delete after onJoin has run for them.
 */
package cz.bralera.core.services.hologram.hologram;

import cz.bralera.core.services.hologram.HologramService;
import cz.bralera.core.services.hologram.HologramTemplate;
import cz.bralera.core.services.hologram.hologram.abstraction.AHologram;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.api.holograms.HologramPage;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class DecentHolograms extends AHologram {

    /**
     * Outer key is the player, inner key the template the hologram was built from; filled by
     * onJoin, read by onUpdate, emptied by onQuit.
     */
    private final HashMap<Player, HashMap<HologramTemplate, Hologram>> holograms = new HashMap<>();

    public DecentHolograms(@NotNull HologramService<?> hologramService) {
        super(hologramService);
    }

    @Override
    public void onJoin(Player player) {
        // Suffix that keeps the hologram names of one player apart, e.g. suffixes 0 and 1 for the
        // first two templates.
        int i = 0;
        for (HologramTemplate template : getHologramService().getTemplates()) {
            Hologram hologram = DHAPI.createHologram(player.getName() + "_" + i, template.getLocation());
            // Hidden by default and from everyone, so only the player added below can see it.
            hologram.setDefaultVisibleState(false);
            hologram.hideAll();

            // Consumers run before the offset and lines are read, so the lines as they stand after
            // the consumers are what gets placed and shown.
            template.getConsumers().forEach(o -> o.accept(player, template));

            // Raises the hologram 0.3 per line so it grows upward from the template location, e.g.
            // 4 lines put it 1.2 blocks higher.
            hologram.setLocation(template.getLocation().clone().add(0.0, template.getLines().size() * 0.3, 0.0));

            for (String line : template.getLines()) {
                DHAPI.addHologramLine(hologram, line);
            }

            hologram.removeHidePlayer(player);
            hologram.setShowPlayer(player);

            // Creates the inner map on the player's first template and reuses it for the rest.
            HashMap<HologramTemplate, Hologram> list = holograms.getOrDefault(player, new HashMap<>());
            list.put(template, hologram);
            holograms.put(player, list);
            i++;
        }
    }

    @Override
    public void onQuit(Player player) {
        // A player without an entry gets an empty map, so nothing is deleted.
        HashMap<HologramTemplate, Hologram> list = holograms.getOrDefault(player, new HashMap<>());

        for (Hologram hologram : list.values()) {
            hologram.delete();
        }

        holograms.remove(player);
    }

    @Override
    public void onUpdate(Player player) {
        HashMap<HologramTemplate, Hologram> list = holograms.getOrDefault(player, new HashMap<>());

        for (HologramTemplate t : list.keySet()) {
            Hologram hologram = list.get(t);

            HologramPage page = hologram.getPage(0);
            t.getConsumers().forEach(o -> o.accept(player, t));
            // A changed line count rebuilds page 0 and re-raises the hologram; an equal count only
            // rewrites lines whose text differs.
            if (t.getLines().size() != page.getLines().size()) {
                hologram.removePage(0);
                HologramPage newPage = hologram.insertPage(0);

                hologram.setLocation(t.getLocation().clone().add(0.0, t.getLines().size() * 0.3, 0.0));

                for (String line : t.getLines()) {
                    DHAPI.addHologramLine(newPage, line);
                }
                // Pushes the rebuilt page to this player.
                hologram.update(player);
            } else {
                for (int i = 0; i < page.getLines().size(); i++) {
                    String line = page.getLine(i).getContent();
                    String newLine = t.getLines().get(i);


                    if (!line.equals(newLine) && page.getLine(i) != null) {
                        page.getLine(i).setContent(newLine);
                    }
                }
            }
        }
    }
}
