/*
 * Returns the SHA-256 digest of the string's UTF-8 bytes as a lowercase hexadecimal string, using
 * Guava's Hashing.
 */
package cz.bralera.core.provider.util.text;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class HashUtil {

    @NotNull
    public static String hashSHA256(@NotNull String string){
        return Hashing.sha256()
                .hashString(string, StandardCharsets.UTF_8)
                .toString();
    }

}
