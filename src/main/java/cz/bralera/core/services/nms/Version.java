/*
 * Maps each supported server build to its protocol number and NMS implementation class, and
 * resolves a protocol number to a constant: exactly when it can, otherwise to the nearest one.
 */
package cz.bralera.core.services.nms;

import cz.bralera.core.services.nms.impl.V1_19_R1;
import cz.bralera.core.services.nms.impl.V1_8_R1;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public enum Version {

    v1_8_R1(47, V1_8_R1.class),
    v1_19_R1(760, V1_19_R1.class);

    private static final Logger log = LogManager.getLogger("NMS Version");
    @Getter
    private final int protocolVersion;
    @Getter
    private final Class<? extends NMS> nmsClass;

    @Nullable
    public static Version getByProtocolVersion(int protocolVersion) {
        for (Version version : values()) {
            if (version.getProtocolVersion() == protocolVersion) {
                return version;
            }
        }

        // Never null while any constant exists, because the closest search always picks one.
        log.warn("Unknown protocol version: " + protocolVersion + " finding the closest version...");
        return getByProtocolVersionClosest(protocolVersion);
    }

    @Nullable
    public static Version getByProtocolVersionClosest(int protocolVersion) {
        Version closest = null;

        for (Version version : values()) {
            if (version.getProtocolVersion() == protocolVersion) {
                return version;
            }
            // Strict < keeps the earlier constant on a tie. For example, 403 is 356 from 47 and
            // 357 from 760, so it resolves to v1_8_R1, while 404 resolves to v1_19_R1.
            if (closest == null || Math.abs(version.getProtocolVersion() - protocolVersion) < Math.abs(closest.getProtocolVersion() - protocolVersion)) {
                closest = version;
            }
        }
        if (closest != null) {
            log.warn("Closest version: " + closest.name() + " (protocol version: " + closest.getProtocolVersion() + ")");
        }
        // Null only when the enum has no constants.
        return closest;
    }

    Version(int protocolVersion, Class<? extends NMS> nmsClass) {
        this.protocolVersion = protocolVersion;
        this.nmsClass = nmsClass;
    }
}
