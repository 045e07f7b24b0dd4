// Stand-in for Bukkit's StringUtil: the prefix test used by tab completion.
package org.bukkit.util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean startsWithIgnoreCase(String string, String prefix) {
        // Null gives NullPointerException here; Bukkit throws IllegalArgumentException.
        return string.length() >= prefix.length() && string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
