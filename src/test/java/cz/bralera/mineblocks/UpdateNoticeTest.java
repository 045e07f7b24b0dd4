/*
 * Tests the notice of a newer version: each test serves a chosen version string from a local HTTP
 * server and points the updatecheck.url system property at it. It then starts the server with the
 * plug-in and waits until the check records that string as the latest version. What a joining
 * player sees then depends on the served version, on check-for-updates in config.yaml and on
 * whether the player joins with true or false.
 */
package cz.bralera.mineblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateNoticeTest {

    @TempDir
    Path folder;
    Server server;
    HttpServer spigot;
    String query;
    String answer = "1.2.0";
    String url;

    @BeforeEach
    void serveNewerVersion() throws Exception {
        // Port 0 lets the system pick a free port; it is read back below to build the URL.
        spigot = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        spigot.createContext("/update", exchange -> {
            // Kept so a test can check what the update check asked for.
            query = exchange.getRequestURI().getQuery();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        spigot.start();
        // Saved so stop can put the earlier URL back for the tests that follow.
        url = System.getProperty("updatecheck.url");
        System.setProperty("updatecheck.url", "http://127.0.0.1:" + spigot.getAddress().getPort() + "/update");
    }

    @AfterEach
    void stop() {
        server.stop();
        spigot.stop(0);
        System.setProperty("updatecheck.url", url);
    }

    private void startAndAwaitCheck() throws Exception {
        server = TestServer.start(folder);
        // Polls at most 100 times at 50 ms, about five seconds, because the version may arrive
        // after start returns; a check that never answers leaves null and fails the assertion
        // below.
        for (int i = 0; i < 100 && TestServer.plugin().getLatestVersion() == null; i++) Thread.sleep(50);
        assertEquals(answer, TestServer.plugin().getLatestVersion());
    }

    @Test
    void operatorsAreToldOfANewerVersion() throws Exception {
        startAndAwaitCheck();

        assertEquals("resource=108664", query);
        assertEquals(List.of("§aMineBlocks §7- §fVersion: §a1.0.0",
                "§aMineBlocks §7- §fThere is a new version available: §a1.2.0",
                "§aMineBlocks §7- §fDownload it here: §ahttps://download.example/mineblock"), server.join("Steve", true).getMessages());
        assertEquals(List.of(), server.join("Alex", false).getMessages());
    }

    @Test
    void noNoticeWhenUpToDate() throws Exception {
        // Set before starting, since the handler reads answer only when the request comes in.
        answer = "1.0.0";
        startAndAwaitCheck();

        assertEquals(List.of(), server.join("Steve", true).getMessages());
    }

    @Test
    void noNoticeWhenChecksAreOff() throws Exception {
        Files.createDirectories(TestServer.dataFolder(folder));
        // Written before start so the plug-in finds check-for-updates off as it enables; the test
        // still expects the check to record 1.2.0, and only the join message is withheld.
        Files.writeString(TestServer.dataFolder(folder).resolve("config.yaml"), "enabled: true\ncheck-for-updates: false\n");
        startAndAwaitCheck();

        assertEquals(List.of(), server.join("Steve", true).getMessages());
    }
}
