/*
 * Starts a test server with two mine blocks, gold and diamond, whose hologram lines use per-player
 * placeholders, once for each hologram plugin, then checks what each joined player is shown.
 * Holograms.seenBy gives one list per hologram a player sees: its location string, then its
 * rendered lines. Tests break blocks with player.breakBlock and tick the server before looking,
 * and the server is stopped after each test.
 */
package cz.bralera.mineblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.decentsoftware.holograms.plugin.DecentHologramsPlugin;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import standin.Holograms;

class HologramTest {

    /**
     * Both blocks sit at y 64 and their holograms are centred at +0.5 on x and z. Gold's two-line
     * hologram sits at y 66.1 and diamond's one-line hologram at 65.8, so each line fewer lowers
     * it by 0.3.
     */
    static final String GOLD_AT = "Location{world=world,x=1.5,y=66.1,z=1.5}";
    static final String DIAMOND_AT = "Location{world=world,x=5.5,y=65.8,z=5.5}";

    @TempDir
    Path folder;
    Server server;

    @AfterEach
    void stop() {
        server.stop();
    }

    // gold: two base lines and a timeout line; diamond: one base line, no timeout lines.
    Server start(String... holograms) throws Exception {
        TestServer.writeBlock(folder, "gold", """
                type: GOLD_BLOCK
                timeoutType: BEDROCK
                timeout: 1
                maxHealth: 2
                location: {world: world, x: 1, y: 64, z: 1}
                holograms:
                  base: {lines: ['&6Gold %emineblocks_gold_health%/%emineblocks_gold_maxHealth%', 'Mined: %emineblocks_gold_minedBlocks%']}
                  timeout: {lines: ['&cGold resets']}
                """);
        TestServer.writeBlock(folder, "diamond", """
                type: DIAMOND_BLOCK
                timeout: 1
                maxHealth: 1
                location: {world: world, x: 5, y: 64, z: 5}
                holograms:
                  base: {lines: ['Diamond %emineblocks_diamond_health%']}
                """);
        // PlaceholderAPI and Vault are always loaded, ahead of whichever hologram plugins the test
        // names; when none is named, no hologram plugin is present.
        return server = TestServer.start(folder, TestServer.ECONOMY, Stream.concat(Stream.of("PlaceholderAPI", "Vault"), Stream.of(holograms)).toArray(String[]::new));
    }

    /**
     * Set.copyOf drops duplicate holograms, so tests that look for duplicates also check the size
     * of the raw list.
     */
    static Set<List<String>> seen(Player player) {
        return Set.copyOf(Holograms.seenBy(player));
    }

    static void mine(Player player, int x, int z) {
        player.breakBlock(player.getWorld().getBlockAt(x, 64, z));
    }

    @ParameterizedTest
    @ValueSource(strings = {"DecentHolograms", "HolographicDisplays"})
    void eachPlayerSeesTheirOwnHologramPerBlockUntilTheyQuit(String holograms) throws Exception {
        start(holograms);
        Player steve = server.join("Steve", false);
        Player alex = server.join("Alex", false);

        mine(steve, 1, 1);
        server.tick();

        // Placeholders resolve per viewer: both players see health 1/2 after one hit on a block of
        // maxHealth 2, but only Steve's own count reads 1.
        assertEquals(Set.of(List.of(GOLD_AT, "Gold 1/2", "Mined: 1"), List.of(DIAMOND_AT, "Diamond 1")), seen(steve));
        assertEquals(Set.of(List.of(GOLD_AT, "Gold 1/2", "Mined: 0"), List.of(DIAMOND_AT, "Diamond 1")), seen(alex));
        // Quitting removes all of Steve's holograms and leaves Alex's two in place.
        server.quit(steve);
        assertEquals(List.of(), Holograms.seenBy(steve));
        assertEquals(2, Holograms.seenBy(alex).size());
    }

    @ParameterizedTest
    @ValueSource(strings = {"DecentHolograms", "HolographicDisplays"})
    void timeoutLinesShowWhileTimedOutThenBaseLinesAfterRespawn(String holograms) throws Exception {
        start(holograms);
        Player steve = server.join("Steve", false);

        // Two hits kill gold (maxHealth 2) and one kills diamond (maxHealth 1), so both blocks are
        // timed out when the tick runs.
        mine(steve, 1, 1);
        mine(steve, 1, 1);
        mine(steve, 5, 5);
        server.tick();
        // One line fewer: rebuilt one line lower; diamond has no timeout lines and keeps its base.
        assertEquals(Set.of(List.of("Location{world=world,x=1.5,y=65.8,z=1.5}", "Gold resets"), List.of(DIAMOND_AT, "Diamond 0")), seen(steve));

        // Sleeping just past the 1 second timeout lets the ticks respawn both blocks at full
        // health, with the mined counts cleared.
        Thread.sleep(1100);
        server.tick();
        server.tick();
        assertEquals(Set.of(List.of(GOLD_AT, "Gold 2/2", "Mined: 0"), List.of(DIAMOND_AT, "Diamond 1")), seen(steve));
    }

    @ParameterizedTest
    @ValueSource(strings = {"DecentHolograms", "HolographicDisplays"})
    void reloadAndRejoinRebuildWithoutDuplicates(String holograms) throws Exception {
        start(holograms);
        Player steve = server.join("Steve", true);
        Player alex = server.join("Alex", false);
        // Alex's single hit before the reload must still read Mined: 1 after the reload and again
        // after he rejoins.
        mine(alex, 1, 1);

        steve.chat("/mineblocks reload");
        server.tick();
        // Index 1 skips the Reloading message that comes first.
        assertEquals("§aReloaded!", steve.getMessages().get(1));
        assertEquals(Set.of(List.of(GOLD_AT, "Gold 1/2", "Mined: 1"), List.of(DIAMOND_AT, "Diamond 1")), seen(alex));
        // A raw list of size 2 shows the reload left no old holograms beside the rebuilt ones.
        assertEquals(2, Holograms.seenBy(steve).size());

        server.quit(alex);
        alex = server.join("Alex", false);
        assertEquals(Set.of(List.of(GOLD_AT, "Gold 1/2", "Mined: 1"), List.of(DIAMOND_AT, "Diamond 1")), seen(alex));
    }

    @Test
    void holographicDisplaysWinsOverDecentHologramsAndNoneOnlyWarns() throws Exception {
        // With both plugins present, HolographicDisplays draws the holograms and DecentHolograms
        // is left with none.
        start("DecentHolograms", "HolographicDisplays");
        Player steve = server.join("Steve", false);
        assertEquals(2, Holograms.seenBy(steve).size());
        assertTrue(((DecentHologramsPlugin) server.getPluginManager().getPlugin("DecentHolograms")).getHolograms().isEmpty());
        server.stop();

        // With no hologram plugin, only a warning is logged: commands, mining and reload still
        // work, but no holograms are shown.
        start();
        steve = server.join("Steve", true);
        mine(steve, 5, 5);
        server.tick();
        steve.chat("/mineblocks reload");
        steve.chat("/mineblocks list");
        server.quit(steve);

        assertTrue(TestServer.LOG.contains("WARNING No hologram plugin found! Holograms will not work!"));
        assertEquals(List.of("§aReloading...", "§aReloaded!", "§fMineBlocks:"), steve.getMessages().subList(0, 3));
        assertEquals(List.of(), Holograms.seenBy(steve));
    }
}
