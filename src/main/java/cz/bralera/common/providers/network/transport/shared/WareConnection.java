/*
 * Netty duplex handler at the tail of one channel's pipeline that forwards open, close, inbound
 * and outbound packet events to a replaceable WareProtocolHandler. It also holds the endpoint that
 * owns it, the local and remote identifiers, the flow direction, and an operational future that
 * senders wait on. Every call into the protocol is wrapped so that exceptions are logged rather
 * than propagated. A protocol must be set before the channel becomes active.
 */
package cz.bralera.common.providers.network.transport.shared;

import cz.bralera.common.providers.network.abstraction.Identifier;
import cz.bralera.common.providers.network.transport.WareCommon;
import cz.bralera.common.providers.network.transport.WarePacket;
import cz.bralera.common.providers.network.transport.shared.protocol.abstraction.WareProtocolHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.util.concurrent.CompletableFuture;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class WareConnection extends ChannelDuplexHandler
{
    private static final Logger log = LogManager.getLogger(WareConnection.class);

    private final WareCommon wareCommon;

    private final Channel channel;
    private Identifier localIdentifier;
    private Identifier remoteIdentifier;
    private WareProtocolHandler protocol;

    private final WareProtocolFlow protocolFlow;

    /**
     * Client sends wait on this future, but nothing in this class completes it.
     */
    private CompletableFuture<Boolean> operationalFuture = new CompletableFuture<>();

    public WareConnection(WareCommon wareCommon, Channel channel, WareProtocolFlow protocolFlow)
    {
        this.wareCommon = wareCommon;
        this.channel = channel;
        this.protocolFlow = protocolFlow;
    }

    /////////////////////////////////////////////////CONNECTION/CHANNEL//////////////////////////////////////////////////

    public void sendPacket(@NotNull WarePacket packet)
    {
        // Writing on the channel rather than the context starts at the pipeline tail, so the
        // packet passes through this handler's write before encoding.
        channel.writeAndFlush(packet);
    }

    public void disconnect()
    {
        this.channel.disconnect();
    }

    /////////////////////////////////////////////////PIPELINE////////////////////////////////////////////////////////////

    @Override
    public void channelActive(@NotNull ChannelHandlerContext ctx) throws Exception
    {
        // Propagates activation to later handlers before the protocol reacts to it.
        super.channelActive(ctx);
        try
        {
            protocol.handleOpen();
        }
        catch (Exception x)
        {
            log.error("Protocol couldn't handle identifier activation", x);
        }
    }

    @Override
    public void channelInactive(@NotNull ChannelHandlerContext ctx) throws Exception
    {
        super.channelInactive(ctx);
        try
        {
            protocol.handleClose();
        }
        catch (Exception x)
        {
            log.error("Protocol couldn't handle identifier inactivation", x);
        }

        // After a close, later waits get a fresh, uncompleted future; callers already holding the
        // old one keep it.
        this.setOperationalFuture(new CompletableFuture<>());
    }

    @Override
    public void channelRead(@NotNull ChannelHandlerContext ctx, @NotNull Object msg)
    {
         try
         {
             // Assumes the decoder produced a WarePacket; a ClassCastException is caught and
             // logged, and the message is never passed further down the pipeline.
             protocol.handleIncomingPacket((WarePacket) msg);
         }
         catch (Exception x)
         {
             log.error("Protocol couldn't handle incoming packet", x);
         }
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise)
    {
        try
        {
            // The protocol may veto a send by returning false; the packet is then dropped, and its
            // promise is not completed.
            if (!protocol.handleOutgoingPacket((WarePacket) msg))
                return;
            super.write(ctx, msg, promise);
        }
        catch (Exception x)
        {
            log.error("Protocol couldn't handle outgoing packet", x);
        }
    }

    ////////////////////////////////////////////////////////GETTER///////////////////////////////////////////////////////
    public WareCommon getWareCommon()
    {
        return wareCommon;
    }

    public Channel getChannel() {
        return channel;
    }

    public Identifier getLocalIdentifier() {
        return localIdentifier;
    }

    public void setLocalIdentifier(Identifier localIdentifier) {
        this.localIdentifier = localIdentifier;
    }

    public Identifier getRemoteIdentifier() {
        return remoteIdentifier;
    }

    public void setRemoteIdentifier(Identifier remoteIdentifier) {
        this.remoteIdentifier = remoteIdentifier;
    }

    public WareProtocolHandler getProtocol() {
        return protocol;
    }

    public void setProtocol(WareProtocolHandler protocol) {
        this.protocol = protocol;
    }

    public WareProtocolFlow getProtocolFlow()
    {
        return protocolFlow;
    }

    public CompletableFuture<Boolean> getOperationalFuture()
    {
        return operationalFuture;
    }

    /**
     * Protected, so only subclasses or classes in this package can swap the future.
     */
    protected void setOperationalFuture(CompletableFuture<Boolean> operationalFuture)
    {
        this.operationalFuture = operationalFuture;
    }
}
