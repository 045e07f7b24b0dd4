/*
 * Runs the opening exchange of a connection. The SERVERBOUND side sends a hello packet carrying
 * its local identifier as soon as the connection opens, and the CLIENTBOUND side replies with its
 * own hello after receiving one. On receiving the hello, each side stores the peer's identifier
 * and replaces itself with WareWorkProtocol on the connection; any other incoming packet
 * disconnects.
 */
package cz.bralera.common.providers.network.transport.shared.protocol;

import cz.bralera.common.providers.network.abstraction.Identifier;
import cz.bralera.common.providers.network.transport.WarePacket;
import cz.bralera.common.providers.network.transport.shared.WareConnection;
import cz.bralera.common.providers.network.transport.shared.WareProtocolFlow;
import cz.bralera.common.providers.network.transport.shared.protocol.abstraction.WareProtocolHandler;

import org.jetbrains.annotations.NotNull;

public class WareHandshakeProtocol extends WareProtocolHandler {

    private final Identifier remoteHello = Identifier.from("ware/transport", "hello_there");

    public WareHandshakeProtocol(WareConnection connection) {
        super(connection);
    }

    @Override
    public void handleOpen() {
        if (getConnection().getProtocolFlow().equals(WareProtocolFlow.SERVERBOUND)) {
            introduceSelf();
        }
    }

    @Override
    public void handleClose() {
    }

    @Override
    public void handleIncomingPacket(@NotNull WarePacket packet) {
        if (packet.identifier().equals(remoteHello)) {
            // The payload bytes are decoded with the platform default charset into the remote
            // identifier.
            getConnection().setRemoteIdentifier(Identifier.from(new String(packet.data())));
            if (getConnection().getProtocolFlow().equals(WareProtocolFlow.CLIENTBOUND)) {
                introduceSelf();
            }
            switchToWork();
        } else {
            disconnect();
        }
    }

    @Override
    public boolean handleOutgoingPacket(@NotNull WarePacket packet) {
        // Only hello packets are allowed out while the handshake is active.
        return packet.identifier().equals(remoteHello);
    }

    private void switchToWork() {
        getConnection().setProtocol(new WareWorkProtocol(getConnection()));
    }

    private void introduceSelf() {
        sendPacket(new WarePacket(remoteHello, getConnection().getLocalIdentifier()));
    }
}
