// Stand-in for HolographicDisplays' TextHologramLine: a line of text.
package me.filoghost.holographicdisplays.api.hologram.line;

import org.jetbrains.annotations.Nullable;

public class TextHologramLine implements HologramLine {
    private String text;

    public TextHologramLine(@Nullable String text) {
        this.text = text;
    }

    public @Nullable String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        this.text = text;
    }
}
