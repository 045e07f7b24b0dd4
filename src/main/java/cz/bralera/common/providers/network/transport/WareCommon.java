/*
 * Shared base for network endpoints: holds the local identifier, a worker executor, the future
 * that marks the endpoint as ready, and a registry of byte-array handlers grouped by channel.
 * registerChannelHandler takes a fresh id from one counter and files the handler under its
 * channel, creating the channel's inner map on first use. unregisterChannelHandler removes that id
 * again. Both methods synchronize on the instance, and the inner maps are plain HashMaps written
 * inside them.
 */
package cz.bralera.common.providers.network.transport;

import cz.bralera.common.abstraction.model.IControllable;
import cz.bralera.common.providers.network.abstraction.Identifier;

import io.netty.channel.ChannelFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public abstract class WareCommon implements IControllable, WareNetwork
{
    private final Identifier identifier;

    /**
     * One counter for every channel, so ids are unique per instance rather than per channel, and
     * the first id handed out is 1.
     */
    private final AtomicInteger handlerCounter = new AtomicInteger(0);

    /**
     * Channel identifier mapped to (handler id mapped to handler).
     */
    private final Map<Identifier, Map<Integer, Consumer<byte[]>>> handlers = new ConcurrentHashMap<>();

    private ChannelFuture readyFuture;

    private ExecutorService threadPool;

    public WareCommon(Identifier identifier, ExecutorService threadPool)
    {
        this.identifier = identifier;
        this.threadPool = threadPool;
    }

    @Override
    public synchronized int registerChannelHandler(@NotNull Identifier channel, @NotNull Consumer<byte[]> handler)
    {
        int handlerId = getHandlerCounter().incrementAndGet();

        // compute makes registration atomic per channel; for example, a first call on channel A
        // returns 1, then a call on channel B returns 2 and creates B's map.
        this.handlers.compute(channel, (channelId, handlers) ->
        {
            Map<Integer, Consumer<byte[]>> handlerList = handlers != null ? handlers : new HashMap<>();
            handlerList.put(handlerId, handler);
            return handlerList;
        });
        return handlerId;
    }

    @Override
    public synchronized void unregisterChannelHandler(@NotNull Identifier channel, int handlerId)
    {
        // An unknown channel or id is a no-op; the channel entry stays even when its map becomes
        // empty, because the lambda always returns the map.
        this.handlers.computeIfPresent(channel, (channelid, handlers) ->
        {
            handlers.remove(handlerId);

            return handlers;
        });
    }

    ////////////////////////////////////DEFAULT-GETTER/SETTER/////////////////////////////////////////////////

    public Identifier getIdentifier()
    {
        return identifier;
    }

    protected AtomicInteger getHandlerCounter()
    {
        return handlerCounter;
    }

    public Map<Identifier, Map<Integer, Consumer<byte[]>>> getHandlers()
    {
        return handlers;
    }

    public ChannelFuture getReadyFuture()
    {
        return readyFuture;
    }

    public void setReadyFuture(ChannelFuture readyFuture)
    {
        this.readyFuture = readyFuture;
    }

    public ExecutorService getThreadPool()
    {
        return threadPool;
    }

    public void setThreadPool(ExecutorService threadPool)
    {
        this.threadPool = threadPool;
    }
}
