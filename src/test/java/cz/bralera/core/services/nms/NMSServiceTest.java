/*
 * Starts NMSService on a test server and checks the version and protocol it detects and logs. It
 * also checks that method support follows the active version, including after the version is
 * changed by protocol number.
 */
package cz.bralera.core.services.nms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.bralera.mineblocks.TestServer;

import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NMSServiceTest {

    @TempDir
    Path folder;
    Server server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void findsProtocolAndAnswersFromSinceVersion() throws Exception {
        server = TestServer.start(folder);
        NMSService service = new NMSService(TestServer.plugin());
        service.init();

        assertEquals(Version.v1_19_R1, service.getNms().getVersion());
        // The log line pairs the detected version with protocol number 760.
        assertTrue(TestServer.LOG.contains("INFO NMS version: v1_19_R1 (protocol version: 760)"));
        assertTrue(service.isMethodSupported("setCustomModelData"));
        // A name that is not known at all is reported as unsupported.
        assertFalse(service.isMethodSupported("noSuchMethod"));
        // An unknown protocol takes the closest version; 472 is needed for custom model data.
        service.getNms().setVersion(Version.getByProtocolVersion(340));
        assertEquals(Version.v1_8_R1, service.getNms().getVersion());
        // After the switch to v1_8_R1, the same method is no longer supported.
        assertFalse(service.isMethodSupported("setCustomModelData"));
    }
}
