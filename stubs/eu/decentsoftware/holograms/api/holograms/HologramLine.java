// Stand-in for DecentHolograms' HologramLine: one line of text on a page.
package eu.decentsoftware.holograms.api.holograms;

import org.jetbrains.annotations.NotNull;

public class HologramLine {
    private String content;

    HologramLine(@NotNull String content) {
        this.content = content;
    }

    public @NotNull String getContent() {
        return content;
    }

    public void setContent(@NotNull String content) {
        this.content = content;
    }
}
