/*
 * Converts an ItemStack to Base64 text and back, with itemToStringBlob and getItem forming a round
 * trip through Bukkit's object streams.
 */
package cz.bralera.core.provider.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.jetbrains.annotations.NotNull;

public class ItemUtil {

    /**
     * Serializes the item through the server's object stream and returns it as Base64 text, which
     * {@link #getItem(String)} reads back.
     */
    @NotNull
    public static String itemToStringBlob(@NotNull ItemStack itemStack) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream stream = new BukkitObjectOutputStream(bytes)) {
            stream.writeObject(itemStack);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Read only after the try block has closed the stream, which flushes any buffered object
        // data into the byte array.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @NotNull
    public static ItemStack getItem(@NotNull String blob) throws IOException, ClassNotFoundException {
        // Text that is not valid Base64 fails here with IllegalArgumentException; a blob holding
        // another kind of object fails the cast.
        try (BukkitObjectInputStream stream = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(blob)))) {
            return (ItemStack) stream.readObject();
        }
    }
}
