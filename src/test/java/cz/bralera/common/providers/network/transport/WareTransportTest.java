/*
 * Starts a real WareServer and WareClient on a local port and waits for the client's handshake to
 * learn the server's identifier. It then sends a packet each way on one channel and checks that an
 * unregistered handler stops receiving. A second test feeds a hand-built frame to
 * WarePacketDecoder in an embedded channel and expects no output.
 */
package cz.bralera.common.providers.network.transport;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import cz.bralera.common.providers.network.abstraction.Identifier;
import cz.bralera.common.providers.network.transport.client.WareClient;
import cz.bralera.common.providers.network.transport.shared.pipeline.clientbound.WarePacketDecoder;
import cz.bralera.common.providers.network.transport.shared.server.WareServer;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;

class WareTransportTest {

    /**
     * Shared by both tests; in the second test the same identifier is the channel name written
     * into the malformed frame.
     */
    private static final Identifier CHANNEL = Identifier.from("test", "chat");

    @Test
    void serverAndClientShakeHandsAndBroadcastBothWays() throws Exception {
        // Binding port 0 asks the system for a free port; the socket is closed again so the server
        // can bind that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Identifier serverId = Identifier.from("test", "server");
        WareServer server = WareNetwork.server(serverId);
        WareServer.Configuration serverConfig = WareNetwork.serverConfig();
        serverConfig.setHost("127.0.0.1");
        serverConfig.setPort(port);
        server.setConfiguration(serverConfig);

        WareClient client = WareNetwork.client(Identifier.from("test", "client"));
        WareClient.Configuration clientConfig = WareNetwork.clientConfig();
        clientConfig.setHost("127.0.0.1");
        clientConfig.setPort(port);
        client.setConfiguration(clientConfig);
        try {
            server.init();
            // await returns false if nothing finishes within 5 seconds, and isSuccess then
            // separates a failed start from a successful one.
            assertTrue(server.getReadyFuture().await(5, SECONDS) && server.getReadyFuture().isSuccess());
            client.init();
            assertTrue(client.getReadyFuture().await(5, SECONDS) && client.getReadyFuture().isSuccess());
            // The future completes with true once the connection is ready for traffic; if 5
            // seconds pass without that, get throws a timeout.
            assertTrue(client.getConnection().getOperationalFuture().get(5, SECONDS));
            // The client learned the server's identifier during the handshake.
            assertEquals(serverId, client.getConnection().getRemoteIdentifier());

            // Client to server first: once the server has handled a packet it is past its handshake.
            assertHandlerReceivesUntilUnregistered(client, server);
            assertHandlerReceivesUntilUnregistered(server, client);
        } finally {
            client.terminate();
            server.terminate();
        }
    }

    @Test
    void packetNamingMoreDataThanItsFrameHoldsIsDropped() {
        // The payload holds the channel name followed by a length of Integer.MAX_VALUE, which is
        // far more than the few bytes that follow it.
        ByteArrayDataOutput payload = ByteStreams.newDataOutput();
        payload.writeUTF(CHANNEL.toString());
        payload.writeInt(Integer.MAX_VALUE);
        byte[] bytes = payload.toByteArray();
        EmbeddedChannel channel = new EmbeddedChannel(new WarePacketDecoder());

        // The frame is byte 0x02, the payload length, the payload and byte 0x03. writeInbound
        // returns false because the decoder passes no message on.
        assertFalse(channel.writeInbound(Unpooled.buffer().writeByte(0x02).writeInt(bytes.length).writeBytes(bytes).writeByte(0x03)));
    }

    /**
     * Sends one packet to two handlers, then unregisters the first handler and sends again.
     */
    private static void assertHandlerReceivesUntilUnregistered(WareNetwork sender, WareNetwork receiver) throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        BlockingQueue<String> witness = new LinkedBlockingQueue<>();
        int handlerId = receiver.registerChannelHandler(CHANNEL, data -> received.add(new String(data, UTF_8)));
        // One task calls a packet's handlers in id order (small Integer keys of a HashMap), so this
        // later handler gets each packet after the first one would. It is registered up front:
        // a handler added while a packet is being handed out can be handed that packet too.
        receiver.registerChannelHandler(CHANNEL, data -> witness.add(new String(data, UTF_8)));
        assertTrue(sender.broadcastOnChannel(CHANNEL, "first".getBytes(UTF_8)));
        // poll returns null after 5 seconds, which fails the assert instead of blocking forever.
        assertEquals("first", received.poll(5, SECONDS));
        assertEquals("first", witness.poll(5, SECONDS));

        receiver.unregisterChannelHandler(CHANNEL, handlerId);
        assertTrue(sender.broadcastOnChannel(CHANNEL, "second".getBytes(UTF_8)));
        // Once the witness has the second packet, it has been handed out, so an empty queue means
        // the unregistered handler was skipped.
        assertEquals("second", witness.poll(5, SECONDS));
        assertTrue(received.isEmpty());
    }
}
