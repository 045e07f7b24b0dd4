// Stand-in for HolographicDisplays' HologramLines: the ordered lines of a hologram.
package me.filoghost.holographicdisplays.api.hologram;

import me.filoghost.holographicdisplays.api.hologram.line.HologramLine;
import me.filoghost.holographicdisplays.api.hologram.line.TextHologramLine;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HologramLines {
    private final List<HologramLine> lines = new ArrayList<>();

    HologramLines() {
    }

    public @NotNull TextHologramLine appendText(@NotNull String text) {
        TextHologramLine line = new TextHologramLine(text);
        lines.add(line);
        return line;
    }

    public int size() {
        return lines.size();
    }

    public @NotNull HologramLine get(int index) {
        return lines.get(index);
    }

    public void remove(@NotNull HologramLine line) {
        lines.remove(line);
    }

    public void clear() {
        lines.clear();
    }
}
