/*
 * Handles traffic once the handshake is done. Creating it completes the connection's operational
 * future with true. Each incoming packet goes to every callback registered for its identifier in
 * the WareCommon handler map, and all outgoing packets are allowed.
 */
package cz.bralera.common.providers.network.transport.shared.protocol;

import cz.bralera.common.providers.network.transport.WarePacket;
import cz.bralera.common.providers.network.transport.shared.WareConnection;
import cz.bralera.common.providers.network.transport.shared.protocol.abstraction.WareProtocolHandler;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class WareWorkProtocol extends WareProtocolHandler {

    private static final Logger log = LogManager.getLogger(WareWorkProtocol.class);

    public WareWorkProtocol(WareConnection connection) {
        super(connection);
        getConnection().getOperationalFuture().complete(true);
    }

    @Override
    public void handleIncomingPacket(@NotNull WarePacket packet) {
        // Callbacks run on the WareCommon thread pool rather than on the calling thread, so a slow
        // handler does not hold up the caller.
        getConnection().getWareCommon().getThreadPool().submit(() -> {
            Map<Integer, Consumer<byte[]>> callbacks = getConnection().getWareCommon().getHandlers().get(packet.identifier());
            if (callbacks == null || callbacks.size() == 0) {
                log.warn("Unhandled packet '{}'({})", packet.identifier(), Arrays.toString(packet.data()));
                return;
            }
            callbacks.forEach((id, handler) -> {
                // Each callback is guarded on its own, so one that throws is logged with its key
                // and the rest still receive the same data array.
                try {
                    handler.accept(packet.data());
                } catch (Exception x) {
                    log.error("Handler syncId {} for identifier '{}' threw exception", id, packet.identifier(), x);
                }
            });
        });
    }

    @Override
    public boolean handleOutgoingPacket(@NotNull WarePacket packet) {
        return true;
    }
}
