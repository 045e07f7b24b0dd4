/*
 * Base for the states a WareConnection passes through. It keeps the owning connection, gives empty
 * open and close hooks, and forwards sendPacket and disconnect to that connection.
 */
package cz.bralera.common.providers.network.transport.shared.protocol.abstraction;

import cz.bralera.common.providers.network.transport.WarePacket;
import cz.bralera.common.providers.network.transport.shared.WareConnection;

import org.jetbrains.annotations.NotNull;

public abstract class WareProtocolHandler {
    private final WareConnection connection;

    public WareProtocolHandler(WareConnection connection) {
        this.connection = connection;
    }

    public void handleOpen() {
    }

    public void handleClose() {
    }

    public abstract void handleIncomingPacket(@NotNull WarePacket packet);

    /**
     * True marks the packet as allowed while this handler is in place; the handshake allows only
     * its hello, and the work protocol allows everything.
     */
    public abstract boolean handleOutgoingPacket(@NotNull WarePacket packet);

    public void sendPacket(WarePacket packet) {
        getConnection().sendPacket(packet);
    }

    public void disconnect() {
        getConnection().disconnect();
    }

    public WareConnection getConnection() {
        return connection;
    }
}
