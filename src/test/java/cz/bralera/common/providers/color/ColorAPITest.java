package cz.bralera.common.providers.color;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.junit.jupiter.api.Test;

class ColorAPITest {

    @Test
    void markupBecomesStyledComponent() {
        Component red = ColorAPI.process("<red>Hi").compact();
        assertEquals(NamedTextColor.RED, red.color());
        assertEquals("Hi", PlainTextComponentSerializer.plainText().serialize(red));

        Component bold = ColorAPI.process("<bold>Hi").compact();
        assertTrue(bold.hasDecoration(TextDecoration.BOLD));
    }

    @Test
    void legacySectionCodesBecomeStyleInsteadOfFailing() {
        // MiniMessage 4.17 throws on '§' codes; TextUtil hands them in after translating '&'.
        Component component = ColorAPI.process("§a§lWin <red>x").compact();
        assertEquals("Win x", PlainTextComponentSerializer.plainText().serialize(component));
        assertEquals(NamedTextColor.GREEN, component.color());
        assertTrue(component.hasDecoration(TextDecoration.BOLD));
    }
}
