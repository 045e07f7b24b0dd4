package cz.bralera.common.providers.network.abstraction;

import org.jetbrains.annotations.NotNull;

/**
 * Names a Ware channel or endpoint as "namespace:path". Equal by value, so it serves as a map key.
 */
public record Identifier(@NotNull String namespace, @NotNull String path)
{
    @NotNull
    public static Identifier from(@NotNull String namespace, @NotNull String path)
    {
        return new Identifier(namespace, path);
    }

    /**
     * Parses the form given by toString; the namespace ends at the first ':'.
     */
    @NotNull
    public static Identifier from(@NotNull String identifier)
    {
        // "a:b:c" gives namespace "a" and path "b:c". Text with no ':' makes indexOf -1, and
        // substring then throws StringIndexOutOfBoundsException.
        int separator = identifier.indexOf(':');
        return new Identifier(identifier.substring(0, separator), identifier.substring(separator + 1));
    }

    @NotNull
    @Override
    public String toString()
    {
        return namespace + ":" + path;
    }
}
