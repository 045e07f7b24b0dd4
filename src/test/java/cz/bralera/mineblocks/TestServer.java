package cz.bralera.mineblocks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.milkbowl.vault.economy.Economy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import standin.Console;

/**
 * Starts the stand-in server with the plug-in from its plugin.yml, as the console does, with the
 * update check pointed at this machine; collects the log lines and the economy's deposits.
 */
public final class TestServer {

    /**
     * Copy-on-write, so lines added from logging threads while a test iterates over them cannot
     * throw ConcurrentModificationException.
     */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();
    public static final List<String> DEPOSITS = new CopyOnWriteArrayList<>();
    /**
     * Records each deposit as name and amount; paying Steve 5 adds "Steve 5.0".
     */
    public static final Economy ECONOMY = (player, amount) -> DEPOSITS.add(player.getName() + " " + amount);

    static {
        // Nothing listens there, so the check fails at once unless a test serves an answer.
        System.setProperty("updatecheck.url", "http://127.0.0.1:1/update");
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        // Log4j does not append to an appender that was never started.
        appender.start();
        context.getConfiguration().getRootLogger().addAppender(appender, null, null);
        // Without this, existing loggers keep the old configuration and never reach the new
        // appender.
        context.updateLoggers();
        // Plug-in loggers are java.util.logging loggers, and this handler collects their lines.
        java.util.logging.Logger.getLogger("").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // This is the raw message, so {0}-style parameters stay unfilled.
                LOG.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private TestServer() {
    }

    /**
     * With PlaceholderAPI, Vault and its economy, and DecentHolograms.
     */
    public static Server start(Path folder) throws Exception {
        return start(folder, ECONOMY, "PlaceholderAPI", "Vault", "DecentHolograms");
    }

    public static Server start(Path folder, Economy economy, String... outsidePlugins) throws Exception {
        // The lists are static, so each start clears what earlier tests collected.
        LOG.clear();
        DEPOSITS.clear();
        return Console.start(folder.toFile(), economy, outsidePlugins);
    }

    public static MineBlocksPlugin plugin() {
        return JavaPlugin.getPlugin(MineBlocksPlugin.class);
    }

    public static Path dataFolder(Path folder) {
        return folder.resolve("plugins/MineBlocks");
    }

    /**
     * Writes an admin's mine block file, as plugins/MineBlocks/mineblocks/&lt;id&gt;.yaml.
     */
    public static void writeBlock(Path folder, String id, String yaml) throws IOException {
        Path file = dataFolder(folder).resolve("mineblocks/" + id + ".yaml");
        // Files.writeString fails when the folder does not exist.
        Files.createDirectories(file.getParent());
        Files.writeString(file, yaml);
    }
}
