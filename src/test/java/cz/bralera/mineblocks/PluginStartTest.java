/*
 * Starts the plugin with different sets of dependencies and checks the /mineblocks about reply and
 * the log. Without PlaceholderAPI the plugin sets up no command service or mechanics, while a
 * missing Vault is only logged.
 */
package cz.bralera.mineblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginStartTest {

    @TempDir
    Path folder;
    Server server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void startsFromPluginYmlAndAnswersMineblocks() throws Exception {
        server = TestServer.start(folder);
        Player steve = server.join("Steve", true);

        steve.chat("/mineblocks about");

        // The about line carries the version from the plugin description, and a first start writes
        // config.yaml and the sample block file.
        assertTrue(steve.getMessages().get(0).contains(" v" + TestServer.plugin().getDescription().getVersion() + " "));
        assertTrue(Files.exists(TestServer.dataFolder(folder).resolve("config.yaml")));
        assertTrue(Files.exists(TestServer.dataFolder(folder).resolve("mineblocks/DefaultMineBlock.yaml")));
    }

    @Test
    void withoutPlaceholderApiRegistersNothing() throws Exception {
        // The economy is null and no plugins are listed, so PlaceholderAPI is absent.
        server = TestServer.start(folder, null);
        Player steve = server.join("Steve", true);

        steve.chat("/mineblocks about");

        assertTrue(TestServer.LOG.contains("INFO PlaceholderAPI not found! Disabling plugin..."));
        assertNull(TestServer.plugin().getCommandService());
        assertEquals(0, TestServer.plugin().getMechanicsController().getControlledComponents().size());
        // The command was never registered, so the reply is the server's own unknown-command
        // message.
        assertEquals("Unknown command. Type \"/help\" for help.", steve.getMessages().get(0));
    }

    @Test
    void withoutVaultSaysSoAndGoesOn() throws Exception {
        server = TestServer.start(folder, null, "PlaceholderAPI");
        Player steve = server.join("Steve", true);

        steve.chat("/mineblocks about");

        assertTrue(TestServer.LOG.contains("ERROR No Vault or Economy dependency found! The buying future will be disabled!"));
        // Without Vault, the about command still answers with its single message.
        assertEquals(1, steve.getMessages().size());
    }
}
