/*
 * Builds text progress bars from a percentage: one as a legacy colour-coded string of 26 cells,
 * and one as an Adventure component of 51 cyan or grey bars.
 */
package cz.bralera.common.providers.utilities;

import java.awt.Color;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

public class CommonDisplayUtil {

    /**
     * Convert a percentage into a progress bar
     *
     * @param percent The percentage
     *
     * @return The progressbar
     */
    public static String getProgBar(int percent) {
        StringBuilder bar = new StringBuilder();
        for (int i = 0; i <= 51; i++) {
            // The extra i++ moves i by two on each pass, so i runs 0, 2, …, 50; with percent 50,
            // cells 0–24 (13 of them) pass percent/2 = 25 and are green, while percent 0 makes
            // every cell grey.
            if (i++ <= percent / 2 && percent != 0) {
                // Checking the last symbol alternates square and dot cells.
                if (bar.toString().endsWith("▪")) {
                    bar.append("&a•");
                } else {
                    bar.append("&a▪");
                }
            } else {
                if (bar.toString().endsWith("▪")) {
                    bar.append("&8•");
                } else {
                    bar.append("&8▪");
                }
            }
        }

        return bar.toString();
    }

    /**
     * Convert a percentage into a progress bar
     *
     * @param percent The percentage
     *
     * @return The progressbar
     */
    public static Component getProgressBar(int percent) {
        Component bar = Component.text("");
        for (int i = 0; i <= 100; i++) {
            // With the same double step, i runs 0 to 100 in twos, so percent 50 gives 26 cyan bars
            // out of 51.
            if (i++ <= percent && percent != 0) {
                bar = bar.append(Component.text("|").color(TextColor.color(Color.CYAN.getRGB())));
            } else {
                bar = bar.append(Component.text("|").color(TextColor.color(Color.LIGHT_GRAY.getRGB())));
            }
        }
        return bar;
    }

}
