/*
 * Client endpoint built on a Netty NIO bootstrap. init registers a channel initializer and starts
 * an asynchronous connect, storing its future as the ready future; when the socket channel is set
 * up, it gets a serverbound WareConnection running the handshake protocol behind the packet
 * encoder and decoder. Sends block first on that connect future, then on the connection's
 * operational future, and only then write the packet. init must therefore run before any
 * broadcast, and closing the channel shuts the event loop down, which releases synchronizeWith.
 */
package cz.bralera.common.providers.network.transport.client;

import cz.bralera.common.providers.network.abstraction.Identifier;
import cz.bralera.common.providers.network.transport.WareCommon;
import cz.bralera.common.providers.network.transport.WarePacket;
import cz.bralera.common.providers.network.transport.shared.WareConnection;
import cz.bralera.common.providers.network.transport.shared.WareProtocolFlow;
import cz.bralera.common.providers.network.transport.shared.pipeline.clientbound.WarePacketDecoder;
import cz.bralera.common.providers.network.transport.shared.pipeline.serverbound.WarePacketEncoder;
import cz.bralera.common.providers.network.transport.shared.protocol.WareHandshakeProtocol;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class WareClient extends WareCommon
{
    private static final Logger log = LogManager.getLogger("WareServer");

    /**
     * Assigned in initChannel on an event-loop thread and null before the channel is initialized.
     */
    private WareConnection connection;

    private final Bootstrap boot = new Bootstrap();
    private final NioEventLoopGroup eventLoop = new NioEventLoopGroup();

    /**
     * Read only in init, so host and port must be set before init runs.
     */
    private Configuration configuration = new Configuration();

    public WareClient(Identifier identifier)
    {
        // Cached pool whose threads are all named wareclient_worker, handed to the base class as
        // its thread pool.
        super(identifier, Executors.newCachedThreadPool(r -> new Thread(r, "wareclient_worker")));
    }

    @Override
    public void init()
    {
        this.boot
                .group(this.eventLoop)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .handler(new ChannelInitializer<SocketChannel>()
                {
                    @Override
                    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception
                    {
                        log.error("Client error", cause);
                    }

                    @Override
                    protected void initChannel(@NotNull SocketChannel ch) throws Exception
                    {
                        // The local identifier is set before the handshake protocol is built
                        // around this connection.
                        connection = new WareConnection(WareClient.this, ch, WareProtocolFlow.SERVERBOUND);
                        connection.setLocalIdentifier(getIdentifier());
                        connection.setProtocol(new WareHandshakeProtocol(connection));
                        // Inbound bytes pass through the decoder before reaching the connection,
                        // which therefore receives WarePacket objects; writes that start at the
                        // tail pass through the connection's write and then the encoder.
                        ch.pipeline().addLast(
                                new WarePacketEncoder(),
                                new WarePacketDecoder(),
                                connection
                        );
                        // When the channel closes, the client terminates, and the event loop's
                        // termination future completes.
                        ch.closeFuture().addListener(future ->
                                WareClient.this.terminate()
                        );
                    }
                });
        // connect returns immediately; broadcasts wait on this future, and syncUninterruptibly
        // rethrows the failure cause if the connect failed.
        this.setReadyFuture(this.boot.connect(getConfiguration().getHost(), getConfiguration().getPort()));
    }

    @Override
    public void terminate()
    {
        // Returns without waiting; synchronizeWith is the way to block until shutdown finishes.
        this.eventLoop.shutdownGracefully();
    }

    @Override
    public void reload()
    {
    }

    public void synchronizeWith()
    {
        try
        {
            // An interruption is logged and the method returns without waiting further.
            this.eventLoop.terminationFuture().await();
        }
        catch (InterruptedException exception)
        {
            log.error(exception);
        }
    }

    @Override
    public CompletableFuture<Boolean> asyncBroadcastOnChannel(@NotNull Identifier channel, Supplier<byte[]> dataSupplier)
    {
        // supplyAsync without an executor runs on the common ForkJoinPool, not on this client's
        // thread pool.
        return CompletableFuture.supplyAsync(() -> broadcastOnChannel(channel, dataSupplier));
    }

    @Override
    public boolean broadcastOnChannel(@NotNull Identifier channel, Supplier<byte[]> dataSupplier)
    {
        // The supplier is evaluated on whichever thread calls this, before any connection waiting.
        return broadcastOnChannel(channel, dataSupplier.get());
    }

    @Override
    public CompletableFuture<Boolean> asyncBroadcastOnChannel(@NotNull Identifier channel, byte[] data)
    {
        return CompletableFuture.supplyAsync(() -> broadcastOnChannel(channel, data));
    }

    @Override
    public boolean broadcastOnChannel(@NotNull Identifier channel, byte[] data)
    {
        this.getReadyFuture().syncUninterruptibly();

        try
        {
            // Blocks until the connection is operational; a failure or interruption is only
            // logged, and the send still proceeds.
            getConnection().getOperationalFuture().get();
        }
        catch (Exception exception)
        {
            log.error(exception);
        }

        // Returns true whether or not the write later succeeds, since the channel future is not
        // inspected.
        connection.sendPacket(new WarePacket(channel, data));
        return true;
    }

    //////////////////////////////////////////////CONFIGURATION//////////////////////////////////////////////////////////

    public static Configuration makeConfig()
    {
        return new Configuration();
    }

    //////////////////////////////////////////////GETTER/SETTER//////////////////////////////////////////////////////////

    public WareConnection getConnection()
    {
        return connection;
    }

    public Configuration getConfiguration()
    {
        return configuration;
    }

    public void setConfiguration(Configuration configuration)
    {
        this.configuration = configuration;
    }

    /////////////////////////////////////////////CLASSES/////////////////////////////////////////////////////////////////

    public static class Configuration
    {
        /**
         * Default endpoint used when no configuration is supplied.
         */
        private String host = "172.18.0.1";
        private int port = 60600;

        public String getHost()
        {
            return host;
        }

        public int getPort()
        {
            return port;
        }

        public void setHost(String host)
        {
            this.host = host;
        }

        public void setPort(int port)
        {
            this.port = port;
        }
    }
}
