// Stand-in for DecentHolograms' HologramPage: one page of a hologram, a list of lines.
package eu.decentsoftware.holograms.api.holograms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HologramPage {
    private final List<HologramLine> lines = new ArrayList<>();

    HologramPage() {
    }

    public @NotNull List<HologramLine> getLines() {
        return Collections.unmodifiableList(lines);
    }

    public @Nullable HologramLine getLine(int index) {
        return index >= 0 && index < lines.size() ? lines.get(index) : null;
    }

    // Appends a line (DHAPI's way in).
    public @NotNull HologramLine addLine(@NotNull String content) {
        HologramLine line = new HologramLine(content);
        lines.add(line);
        return line;
    }
}
