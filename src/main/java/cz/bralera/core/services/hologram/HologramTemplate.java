/*
 * Holds one hologram's location, its text lines and callbacks that take a player together with
 * this template; the getters return the live lists, so changes made through them alter the
 * template.
 */
package cz.bralera.core.services.hologram;

import java.util.ArrayList;
import java.util.function.BiConsumer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HologramTemplate {
    private Location location;
    private ArrayList<String> lines = new ArrayList<>();
    private ArrayList<BiConsumer<Player, HologramTemplate>> consumers = new ArrayList<>();

    public void addLine(String s) {
        // Translates '&' colour codes on insertion, so "&aHello" is stored with the section-sign
        // code in place of '&'.
        lines.add(ChatColor.translateAlternateColorCodes('&', s));
    }

    public void addConsumer(BiConsumer<Player, HologramTemplate> consumer) {
        consumers.add(consumer);
    }

    public void resetLines() {
        lines.clear();
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public ArrayList<String> getLines() {
        return lines;
    }

    public ArrayList<BiConsumer<Player, HologramTemplate>> getConsumers() {
        return consumers;
    }
}
