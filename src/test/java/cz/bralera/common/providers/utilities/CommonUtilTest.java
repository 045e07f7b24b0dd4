/*
 * Pins the formatting and parsing results of the time, display and hash helpers with fixed inputs
 * and expected outputs.
 */
package cz.bralera.common.providers.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.bralera.common.providers.utilities.CommonTimeUtil.TimeUnit;
import cz.bralera.core.provider.util.text.HashUtil;

import java.awt.Color;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.junit.jupiter.api.Test;

class CommonUtilTest {

    @Test
    void secondsFormatAsMinutesAndSeconds() {
        // 125 seconds is 2 minutes and 5 seconds, with each part padded to two digits.
        assertEquals("00:59", CommonTimeUtil.convert(59));
        assertEquals("02:05", CommonTimeUtil.convert(125));
    }

    @Test
    void fitPicksLargestUnitAndTrims() {
        // Input is in milliseconds: 30,000 is 30 seconds, 90,000 is 1.5 minutes and 5,400,000 is
        // 1.5 hours. 90,000,000 is 25 hours, or 1.0416 days, cut to 1.04 with two decimals.
        assertEquals(30.0, CommonTimeUtil.convert(30_000, 1, TimeUnit.FIT));
        assertEquals(1.5, CommonTimeUtil.convert(90_000, 1, TimeUnit.FIT));
        assertEquals(1.5, CommonTimeUtil.convert(5_400_000, 1, TimeUnit.FIT));
        assertEquals(1.04, CommonTimeUtil.convert(90_000_000, 2, TimeUnit.FIT));
    }

    @Test
    void stringsCarryTheUnitAndMinusOneIsPermanent() {
        // makeStr keeps one decimal, so 25 hours reads as 1.0 days.
        assertEquals("45.0 seconds", CommonTimeUtil.makeStr(45_000));
        assertEquals("1.5 minutes", CommonTimeUtil.makeStr(90_000));
        assertEquals("1.0 days", CommonTimeUtil.makeStr(90_000_000));
        // -1 gives a word instead of a number.
        assertEquals("permanently", CommonTimeUtil.convertString(-1, 1, TimeUnit.FIT));
    }

    @Test
    void durationTextParsesToMillis() {
        // Units parse with or without a space, in short or long form. 1y is 365 days: 365 ×
        // 86,400,000 = 31,536,000,000 ms. Text with no number and unit gives null.
        assertEquals(30_000L, CommonTimeUtil.getTimeInMillisFromString("30s"));
        assertEquals(600_000L, CommonTimeUtil.getTimeInMillisFromString("10 minutes"));
        assertEquals(7_200_000L, CommonTimeUtil.getTimeInMillisFromString("2h"));
        assertEquals(259_200_000L, CommonTimeUtil.getTimeInMillisFromString("3 days"));
        assertEquals(31_536_000_000L, CommonTimeUtil.getTimeInMillisFromString("1y"));
        assertNull(CommonTimeUtil.getTimeInMillisFromString("soon"));
    }

    @Test
    void elapsedOnlyAfterRequiredTime() {
        // A start 10 seconds back passes a 5 second requirement, while a start of now does not
        // pass 60 seconds.
        long now = System.currentTimeMillis();
        assertTrue(CommonTimeUtil.elapsed(now - 10_000, 5_000));
        assertFalse(CommonTimeUtil.elapsed(now, 60_000));
    }

    @Test
    void progBarFillsCellsByPercent() {
        // 26 cells of two percent each; "&a" marks a filled cell, "&8" an empty one.
        assertEquals(0, count(CommonDisplayUtil.getProgBar(0), "&a"));
        assertEquals(26, count(CommonDisplayUtil.getProgBar(0), "&8"));
        // 50 percent fills half of the 26 cells.
        assertEquals(13, count(CommonDisplayUtil.getProgBar(50), "&a"));
        assertEquals(13, count(CommonDisplayUtil.getProgBar(50), "&8"));
        assertEquals(26, count(CommonDisplayUtil.getProgBar(100), "&a"));
        assertEquals(0, count(CommonDisplayUtil.getProgBar(100), "&8"));
    }

    @Test
    void progressBarColoursSegmentsByPercent() {
        // 51 segments; cyan ones are filled.
        assertEquals(0, cyan(CommonDisplayUtil.getProgressBar(0)));
        // Half of 51 segments gives 26 cyan ones, so the middle segment is counted as filled.
        assertEquals(26, cyan(CommonDisplayUtil.getProgressBar(50)));
        assertEquals(51, cyan(CommonDisplayUtil.getProgressBar(100)));
        assertEquals(51, CommonDisplayUtil.getProgressBar(50).children().size());
    }

    @Test
    void sha256GivesHexDigest() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                HashUtil.hashSHA256("abc"));
    }

    private static int count(String text, String marker) {
        // A limit of -1 keeps trailing empty parts, so a marker at the very end is still counted;
        // the marker is used as a regular expression.
        return text.split(marker, -1).length - 1;
    }

    private static long cyan(Component bar) {
        TextColor cyan = TextColor.color(Color.CYAN.getRGB());
        // Counts the child components whose colour equals the cyan built from AWT's RGB value.
        return bar.children().stream().filter(c -> cyan.equals(c.color())).count();
    }
}
