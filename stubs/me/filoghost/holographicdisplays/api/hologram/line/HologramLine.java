// Stand-in for HolographicDisplays' HologramLine: any line of a hologram.
package me.filoghost.holographicdisplays.api.hologram.line;

public interface HologramLine {
}
