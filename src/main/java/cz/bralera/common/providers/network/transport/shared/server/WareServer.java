/*
 * Runs the TCP side that accepts Ware connections on Netty, with one event loop group accepting
 * sockets and another serving them. init reads host, port and backlog once to bind, so
 * setConfiguration must come before it. Each accepted socket gets a WareConnection in CLIENTBOUND
 * flow that starts in WareHandshakeProtocol and sits behind the frame encoder and decoder. Open
 * connections stay in clients until their channel closes, and broadcasts send one packet to each
 * of them once the bind has finished.
 */
package cz.bralera.common.providers.network.transport.shared.server;

import cz.bralera.common.providers.network.abstraction.Identifier;
import cz.bralera.common.providers.network.transport.WareCommon;
import cz.bralera.common.providers.network.transport.WarePacket;
import cz.bralera.common.providers.network.transport.shared.WareConnection;
import cz.bralera.common.providers.network.transport.shared.WareProtocolFlow;
import cz.bralera.common.providers.network.transport.shared.pipeline.clientbound.WarePacketDecoder;
import cz.bralera.common.providers.network.transport.shared.pipeline.serverbound.WarePacketEncoder;
import cz.bralera.common.providers.network.transport.shared.protocol.WareHandshakeProtocol;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.ServerSocketChannel;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class WareServer extends WareCommon {

    private static final Logger log = LogManager.getLogger("WareServer");

    private Channel listeningChannel;
    /**
     * Copy-on-write, so event-loop threads can add and remove connections while a broadcast
     * iterates over them.
     */
    private final List<WareConnection> clients = new CopyOnWriteArrayList<>();

    private final ServerBootstrap serverBoot = new ServerBootstrap();
    private final NioEventLoopGroup masterEventLoop = new NioEventLoopGroup();
    private final NioEventLoopGroup workerEventLoop = new NioEventLoopGroup();

    private Configuration configuration = new Configuration();

    public WareServer(Identifier identifier) {
        // The cached pool handed to WareCommon makes new threads on demand and reuses idle ones,
        // and each thread is named wareserver_worker.
        super(identifier, Executors.newCachedThreadPool((runnable) -> new Thread(runnable, "wareserver_worker")));
    }

    @Override
    public void init() {
        serverBoot.group(masterEventLoop, workerEventLoop)
                .channel(NioServerSocketChannel.class)
                .handler(new ChannelInitializer<ServerSocketChannel>() {
                    @Override
                    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                        log.error("Server error", cause);
                    }

                    @Override
                    protected void initChannel(@NotNull ServerSocketChannel server) {
                        // Runs once the listening channel is registered and keeps a reference to
                        // it.
                        WareServer.this.listeningChannel = server;
                    }
                })
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                        log.error("Client and server communication error", cause);
                    }

                    @Override
                    protected void initChannel(@NotNull SocketChannel client) {
                        log.info("Client connected: " + client.remoteAddress());

                        // CLIENTBOUND makes the handshake wait for the client's hello before it
                        // replies with this server's identifier.
                        WareConnection connection = new WareConnection(WareServer.this,
                                client, WareProtocolFlow.CLIENTBOUND);
                        connection.setLocalIdentifier(WareServer.this.getIdentifier());
                        connection.setProtocol(new WareHandshakeProtocol(connection));

                        // Inbound bytes pass through the decoder before they reach the connection,
                        // and packets written by the connection travel toward the head through the
                        // encoder.
                        client.pipeline().addLast(new WarePacketEncoder(),
                                new WarePacketDecoder(),
                                connection);

                        clients.add(connection);
                        log.debug("Client connected from '{}'", client.localAddress());
                        // Removing the connection on close keeps broadcasts from writing to closed
                        // channels.
                        client.closeFuture().addListener(listener -> clients.remove(connection));
                        // Only a received hello sets the remote identifier, so a client that
                        // closes before then shows as ???.
                        client.closeFuture().addListener(listener ->
                                log.debug("Client disconnected from '{}'({})",
                                        client.localAddress(),
                                        connection.getRemoteIdentifier() != null ? connection.getRemoteIdentifier() : "???"
                                ));
                    }
                })
                .option(ChannelOption.SO_BACKLOG, getConfiguration().getBacklog())
                .childOption(ChannelOption.SO_KEEPALIVE, true);

        // The bind is asynchronous, and its future becomes the ready future that broadcasts wait
        // on.
        setReadyFuture(serverBoot.bind(getConfiguration().getHost(),
                getConfiguration().getPort()));
    }

    @Override
    public void terminate() {
        workerEventLoop.shutdownGracefully();
        masterEventLoop.shutdownGracefully();
    }

    @Override
    public void reload() {

    }

    /**
     * Blocks the caller until the master group has terminated, which follows terminate; an
     * interruption is logged and the method returns.
     */
    public void synchronizeWith() {
        try {
            masterEventLoop.terminationFuture().sync();
        } catch (InterruptedException e) {
            log.error(e);
        }
    }

    @Override
    public CompletableFuture<Boolean> asyncBroadcastOnChannel(@NotNull Identifier channel, Supplier<byte[]> dataSupplier) {
        // Without an executor, supplyAsync runs the broadcast on the common fork-join pool.
        return CompletableFuture.supplyAsync(() -> broadcastOnChannel(channel, dataSupplier));
    }


    @Override
    public boolean broadcastOnChannel(@NotNull Identifier channel, Supplier<byte[]> dataSupplier) {
        // The supplier is called once, on the calling thread, and the same bytes go to every
        // client.
        return broadcastOnChannel(channel, dataSupplier.get());
    }


    @Override
    public CompletableFuture<Boolean> asyncBroadcastOnChannel(@NotNull Identifier channel, byte[] data) {
        return CompletableFuture.supplyAsync(() -> broadcastOnChannel(channel, data));
    }

    @Override
    public boolean broadcastOnChannel(@NotNull Identifier channel, byte[] data) {
        // Returns false once terminate has begun shutting down the master group. Otherwise it
        // blocks until the bind completes and rethrows if the bind failed. It then sends a new
        // WarePacket with the same data array to each client in parallel, and returns true even
        // when no client is connected.
        if (masterEventLoop.isShutdown()) {
            return false;
        }
        getReadyFuture().syncUninterruptibly();
        clients.parallelStream().forEach(client -> client.getProtocol().sendPacket(
                new WarePacket(channel, data)
        ));
        return true;
    }


    /**
     * Returns default settings not yet attached to any server; pass them to setConfiguration
     * before init.
     */
    public static Configuration makeConfig() {
        return new Configuration();
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * The defaults listen on all IPv4 interfaces at port 60600 with a pending-connection queue of
     * 12, and the setters take values as given.
     */
    public static class Configuration {
        private String host = "0.0.0.0";
        private int port = 60600;
        private int backlog = 12;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public int getBacklog() {
            return backlog;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setBacklog(int backlog) {
            this.backlog = backlog;
        }
    }
}
