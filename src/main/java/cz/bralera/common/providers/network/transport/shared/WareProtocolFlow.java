/*
 * Direction of packet flow given to a connection; client connections use SERVERBOUND.
 */
package cz.bralera.common.providers.network.transport.shared;

public enum WareProtocolFlow
{
    SERVERBOUND,
    CLIENTBOUND
}
