package cz.bralera.common.providers.color;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.jetbrains.annotations.NotNull;

public class ColorAPI {

    /**
     * A code's index here picks the tag at the same index in LEGACY_TAGS, so both must stay in the
     * same order.
     */
    private static final String LEGACY_CODES = "0123456789abcdefklmnor";

    // A legacy colour code also clears earlier formatting, hence the reset before each colour.
    private static final String[] LEGACY_TAGS = {
            "<reset><black>", "<reset><dark_blue>", "<reset><dark_green>", "<reset><dark_aqua>",
            "<reset><dark_red>", "<reset><dark_purple>", "<reset><gold>", "<reset><gray>",
            "<reset><dark_gray>", "<reset><blue>", "<reset><green>", "<reset><aqua>",
            "<reset><red>", "<reset><light_purple>", "<reset><yellow>", "<reset><white>",
            "<obfuscated>", "<bold>", "<strikethrough>", "<underlined>", "<italic>", "<reset>"
    };

    /**
     * Turns MiniMessage markup such as {@code <red>} into a component. MiniMessage refuses text
     * holding legacy '§' codes, so those are swapped for their tags first.
     */
    @NotNull
    public static Component process(@NotNull String text) {
        StringBuilder markup = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            // Code letters are case-insensitive. A '§' at the end, or one before an unknown
            // letter, stays as plain text.
            int code = text.charAt(i) == '§' && i + 1 < text.length()
                    ? LEGACY_CODES.indexOf(Character.toLowerCase(text.charAt(i + 1))) : -1;
            if (code >= 0) {
                markup.append(LEGACY_TAGS[code]);
                // Skips the code letter, which the tag already replaces.
                i++;
            } else {
                markup.append(text.charAt(i));
            }
        }
        return MiniMessage.miniMessage().deserialize(markup.toString());
    }
}
