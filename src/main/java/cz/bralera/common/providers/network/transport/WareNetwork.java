/*
 * Contract for a network endpoint plus static factories for clients, servers and their
 * configuration objects: channel handlers are registered and removed by id, and byte payloads are
 * broadcast on a channel, blocking or asynchronously, from an array or a lazily evaluated
 * supplier.
 */
package cz.bralera.common.providers.network.transport;

import cz.bralera.common.providers.network.abstraction.Identifier;
import cz.bralera.common.providers.network.transport.client.WareClient;
import cz.bralera.common.providers.network.transport.shared.server.WareServer;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public interface WareNetwork
{
    @NotNull
    static WareClient client(Identifier identifier)
    {
        return new WareClient(identifier);
    }

    @NotNull
    static WareClient.Configuration clientConfig()
    {
        return WareClient.makeConfig();
    }

    @NotNull
    static WareServer server(Identifier identifier)
    {
        return new WareServer(identifier);
    }

    @NotNull
    static WareServer.Configuration serverConfig()
    {
        return WareServer.makeConfig();
    }

    /**
     * The returned id is the only handle that unregisterChannelHandler accepts.
     */
    int registerChannelHandler(@NotNull Identifier channel, @NotNull Consumer<byte[]> handler);

    void unregisterChannelHandler(@NotNull Identifier channel, int handlerId);

    /**
     * Async variants complete the returned future with the same boolean that the blocking variant
     * returns.
     */
    CompletableFuture<Boolean> asyncBroadcastOnChannel(@NotNull Identifier channel, Supplier<byte[]> dataSupplier);

    boolean broadcastOnChannel(@NotNull Identifier channel, Supplier<byte[]> dataSupplier);

    CompletableFuture<Boolean> asyncBroadcastOnChannel(@NotNull Identifier channel, byte[] data);

    boolean broadcastOnChannel(@NotNull Identifier channel, byte[] data);
}
