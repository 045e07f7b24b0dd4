/*
 * Immutable message pairing a channel identifier with a raw byte payload.
 */
package cz.bralera.common.providers.network.transport;

import cz.bralera.common.providers.network.abstraction.Identifier;

import org.jetbrains.annotations.NotNull;

public record WarePacket(@NotNull Identifier identifier, byte[] data)
{
    /**
     * Encodes the identifier's toString with the platform default charset, so both ends must share
     * that charset.
     */
    public WarePacket(@NotNull Identifier identifier, Identifier data)
    {
        this(identifier, data.toString().getBytes());
    }

    @NotNull
    @Override
    public Identifier identifier()
    {
        return identifier;
    }
}
