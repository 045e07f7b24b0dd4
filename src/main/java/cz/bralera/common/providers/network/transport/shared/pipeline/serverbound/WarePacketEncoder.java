/*
 * Writes each outgoing WarePacket as one frame of 0x02, a four-byte payload length, the payload
 * and 0x03, which WarePacketDecoder parses back.
 */
package cz.bralera.common.providers.network.transport.shared.pipeline.serverbound;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import cz.bralera.common.providers.network.transport.WarePacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WarePacketEncoder extends MessageToByteEncoder<WarePacket> {

    private static final Logger log = LogManager.getLogger(WarePacketEncoder.class);

    @Override
    protected void encode(ChannelHandlerContext ctx, WarePacket msg, ByteBuf out) throws Exception {
        try {
            ByteArrayDataOutput stream = ByteStreams.newDataOutput();
            // The payload holds the identifier text with a two-byte length prefix, then the data
            // length and the data; 3 ASCII identifier characters and 5 data bytes give 2 + 3 + 4 +
            // 5 = 14 payload bytes and a 20-byte frame.
            stream.writeUTF(msg.identifier().toString());
            stream.writeInt(msg.data().length);
            stream.write(msg.data());

            byte[] packetBuffer = stream.toByteArray();
            out.ensureWritable(2 + packetBuffer.length);
            out.writeByte(0x02);
            out.writeInt(packetBuffer.length);
            out.writeBytes(packetBuffer);
            out.writeByte(0x03);
        } catch (Exception x) {
            // Failures are logged at debug level and not rethrown.
            log.debug("Couldn't encode packet.", x);
        }
    }
}
