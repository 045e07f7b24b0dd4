package cz.bralera.core.provider.util.spigot;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class UpdateCheckUtil {

    private static final Logger log = LogManager.getLogger("Update Check");

    /**
     * Base of SpigotMC's legacy update API; the system property "updatecheck.url" replaces it, for
     * example to point a try at this machine.
     */
    private static final String DEFAULT_URL = "https://api.spigotmc.org/legacy/update.php";

    /**
     * Reads the newest version of the resource on a thread of its own, not the server's scheduler,
     * which refuses a plug-in that is still loading, and hands it to the consumer on that thread.
     * A failure is logged and the consumer is not called.
     */
    public static void getVersion(@NotNull Plugin plugin, @NotNull Consumer<String> consumer, int resourceId) {
        Thread thread = new Thread(() -> {
            String url = System.getProperty("updatecheck.url", DEFAULT_URL) + "?resource=" + resourceId;
            try (InputStream inputStream = new URL(url).openStream(); Scanner scanner = new Scanner(inputStream)) {
                // Only the first whitespace-separated token is passed on. An empty reply calls
                // nothing.
                if (scanner.hasNext()) consumer.accept(scanner.next());
            } catch (Exception e) {
                // An exception thrown by the consumer is also caught and logged here as a failed
                // check.
                log.warn("Unable to check for updates: " + e);
            }
        }, plugin.getName() + " update check");
        // A daemon thread, so a hanging request doesn't keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
