// Stand-in for bStats' Metrics: telemetry to a server that can't be had, so this sends nothing.
package cz.bralera.mineblocks.bukkit;

import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class Metrics {

    public Metrics(@NotNull JavaPlugin plugin, int serviceId) {
    }
}
