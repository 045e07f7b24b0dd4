/*
 * Drives the plugin's commands end to end on a test server. Block files are written first, players
 * join and chat command lines, and the messages they receive, with colour codes stripped, are
 * compared with the expected text. The tests cover each alias and subcommand for an admin, the
 * per-subcommand permission checks, and tab completion of subcommands and block names before and
 * after the block files are removed and reloaded.
 */
package cz.bralera.mineblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.server.TabCompleteEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {

    @TempDir
    Path folder;
    Server server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Each named block gets its own file at x = 5 plus its index, y 64, z 5, written before the
     * server starts so the plugin loads them; in the first test Gold sits at x 5.
     */
    private void start(String... blocks) throws Exception {
        for (int i = 0; i < blocks.length; i++) {
            TestServer.writeBlock(folder, blocks[i], "enabled: true\ntype: GOLD_BLOCK\nlocation:\n  x: " + (5 + i) + "\n  y: 64\n  z: 5\n");
        }
        server = TestServer.start(folder);
    }

    /** What the player receives for the line, colours dropped. */
    private static List<String> answer(Player player, String line) {
        // Cleared first so only the replies to this line are returned.
        player.getMessages().clear();
        player.chat(line);
        // Drops each section sign together with the character after it.
        return player.getMessages().stream().map(m -> m.replaceAll("§.", "")).toList();
    }

    /** One line, holding the version from plugin.yml. */
    private static void assertVersionLine(List<String> answer) {
        assertEquals(1, answer.size());
        // The line itself is the assert message, so a failure shows what came back.
        assertTrue(answer.get(0).contains(" v" + TestServer.plugin().getDescription().getVersion() + " "), answer.get(0));
    }

    private List<String> complete(CommandSender sender, String buffer) {
        // The event starts with no completions; whatever the listeners put in is returned, and an
        // untouched event stays empty.
        TabCompleteEvent event = new TabCompleteEvent(sender, buffer, List.of());
        server.getPluginManager().callEvent(event);
        return event.getCompletions();
    }

    @Test
    void adminRunsEverySubCommandUnderEachAlias() throws Exception {
        start("Gold");
        Player steve = server.join("Steve", true);

        // The file sets no maxHealth, and the list shows health 100.
        assertEquals(List.of("MineBlocks:", " - Gold (100)"), answer(steve, "/mineblocks list"));
        assertEquals(List.of("Teleported to Gold!"), answer(steve, "/mb tp gold"));
        assertEquals(5, steve.getLocation().getBlockX());
        assertEquals(List.of("", "-------[ Gold ]-------", "Location: world,5, 64, 5", "Health: 100/100", "Timeout: No",
                "Reward: 0", "Players: 0", "Last mined: Never", "---------------------"), answer(steve, "/emb info Gold"));
        assertVersionLine(answer(steve, "/emineblocks about"));
        List<String> help = answer(steve, "/mineblocks help");
        // A bare mineblocks and an unknown subcommand both fall back to the same 10-line help.
        assertEquals(10, help.size());
        assertEquals(help, answer(steve, "/mineblocks"));
        assertEquals(help, answer(steve, "/mineblocks what"));
        assertEquals(List.of("Usage: /mineblocks teleport <block>"), answer(steve, "/mineblocks teleport"));
        assertEquals(List.of("Usage: /mineblocks info <block>"), answer(steve, "/mineblocks info"));
        assertEquals(List.of("Block Nope does not exist!"), answer(steve, "/mineblocks info Nope"));
        assertEquals(List.of("Block Nope does not exist!"), answer(steve, "/mineblocks tp Nope"));
        // After a reload the block list is unchanged.
        assertEquals(List.of("Reloading...", "Reloaded!"), answer(steve, "/mineblocks reload"));
        assertEquals(List.of("MineBlocks:", " - Gold (100)"), answer(steve, "/mineblocks list"));
    }

    @Test
    void permissionsAreCheckedForEachSubCommand() throws Exception {
        start();
        Player alex = server.join("Alex", false);

        // Without mineblocks.admin, even list answers only with the version line.
        assertVersionLine(answer(alex, "/mineblocks list"));
        alex.addPermission("mineblocks.admin");
        // mineblocks.admin alone reaches the subcommands, but each subcommand then needs its own
        // permission.
        for (String sub : List.of("list", "reload", "tp Gold", "info Gold")) {
            assertEquals(List.of("You don't have permissions!"), answer(alex, "/mineblocks " + sub), sub);
        }
        alex.addPermission("mineblocks.list");
        // With no block files, the list says none were found.
        assertEquals(List.of("MineBlocks:", " - No blocks found!"), answer(alex, "/mineblocks list"));
    }

    @Test
    void tabCompletesSubCommandsThenBlockNames() throws Exception {
        start("Gold", "Granite", "Stone");
        Player steve = server.join("Steve", true);

        // Sorted, with both teleport and tp offered.
        assertEquals(List.of("about", "help", "info", "list", "menu", "reload", "teleport", "tp"), complete(steve, "/mineblocks "));
        assertEquals(List.of("Gold", "Granite", "Stone"), complete(steve, "/mb tp "));
        // Block names match the typed prefix regardless of case.
        assertEquals(List.of("Gold", "Granite"), complete(steve, "/mineblocks teleport g"));
        assertEquals(List.of("Stone"), complete(steve, "/mineblocks info St"));
        // The console keeps the server's own completions.
        assertEquals(List.of(), complete(server.getConsoleSender(), "mineblocks "));
        // The console case must not make the listener throw.
        assertFalse(TestServer.LOG.contains("SEVERE Could not pass event TabCompleteEvent to MineBlocks"));

        // The files live under the data folder in mineblocks/, one per id, where writeBlock put
        // them.
        for (String id : List.of("Gold", "Granite", "Stone")) Files.delete(TestServer.dataFolder(folder).resolve("mineblocks/" + id + ".yaml"));
        answer(steve, "/mineblocks reload");
        // With no block names left, the framework offers the online players instead.
        assertEquals(List.of("Steve"), complete(steve, "/mb tp "));
    }
}
