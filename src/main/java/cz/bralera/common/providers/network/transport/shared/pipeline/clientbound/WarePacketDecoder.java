/*
 * Turns the inbound byte stream into WarePacket objects by finding frames made of a 0x02 start
 * byte, a four-byte length, that many payload bytes and a 0x03 end byte. Each payload is then read
 * as a UTF channel name, an int data length and the data, which is the layout WarePacketEncoder
 * writes. A frame not yet fully buffered rolls the reader back to its start byte so a later call
 * can retry it.
 */
package cz.bralera.common.providers.network.transport.shared.pipeline.clientbound;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import cz.bralera.common.providers.network.abstraction.Identifier;
import cz.bralera.common.providers.network.transport.WarePacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WarePacketDecoder extends ByteToMessageDecoder {

    private static final Logger log = LogManager.getLogger(WarePacketDecoder.class);

    // Frame layout: 0x02, int length, payload of that length, 0x03
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        try {
            // Loops so that one call tries to emit every complete frame already buffered, not just
            // the first.
            while (true) {
                if (in.readableBytes() > 0) {
                    byte marker;
                    // Bytes before a 0x02 are consumed and dropped; the mark is set before each
                    // byte is read, so it ends on the start byte that was found.
                    do {
                        if (in.readableBytes() < 1) {
                            return;
                        }
                        in.markReaderIndex();
                        marker = in.readByte();
                    } while (marker != 0x02);

                    // The exceptions thrown here mean the frame is not fully buffered, and the
                    // outer catch resets to the start byte; for example, a 10-byte payload needs 1
                    // + 4 + 10 + 1 = 16 bytes in all.
                    if (in.readableBytes() < 4) {
                        throw new IllegalStateException();
                    }
                    int len = in.readInt();
                    if (len > in.readableBytes()) {
                        throw new IllegalStateException();
                    }
                    if (len <= 0) {
                        return;
                    }

                    byte[] packetData = new byte[len];
                    in.readBytes(packetData);

                    if (in.readableBytes() == 0) {
                        throw new IllegalStateException();
                    }

                    byte endMarker = in.readByte();
                    if (endMarker != 0x03) {
                        return;
                    }

                    try {
                        ByteArrayDataInput stream = ByteStreams.newDataInput(packetData);
                        Identifier channelIdentifier = Identifier.from(stream.readUTF());
                        int channelDataLength = stream.readInt();
                        // The peer's length is never more than the payload that carries it.
                        if (channelDataLength > packetData.length) {
                            throw new IllegalArgumentException("Channel data length " + channelDataLength + " exceeds the frame");
                        }
                        byte[] channelDataBuffer = new byte[channelDataLength];
                        stream.readFully(channelDataBuffer, 0, channelDataLength);
                        out.add(new WarePacket(channelIdentifier, channelDataBuffer));
                    } catch (Exception x) {
                        // A payload that fails to parse is logged and skipped, and the loop goes
                        // on to the next frame.
                        log.debug("Couldn't read packet.", x);
                    }
                } else {
                    break;
                }
            }
        } catch (IllegalStateException ignored) {
            // incomplete frame, wait for more data
            in.resetReaderIndex();
        } catch (Exception x) {
            log.debug("Couldn't decode packet.", x);
        }
    }
}
