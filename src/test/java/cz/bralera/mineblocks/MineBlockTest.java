/*
 * Tests how mine block files are loaded and how breaking a block lowers its health, counts each
 * player's hits and finally turns it into its timeout material. It also checks the rewards and
 * PlaceholderAPI values that follow from that state, and how the state is saved and read back
 * across restarts and reloads. Block files are written into the temporary folder before
 * TestServer.start, and the block under test stands at 10 64 10 in world.
 */
package cz.bralera.mineblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.bralera.core.provider.util.ItemUtil;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MineBlock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MineBlockTest {

    /**
     * A chat reward for whoever is in first place when the block dies; it is appended after
     * block() text, so it lands at the top level of the file.
     */
    static final String REWARDS = """
            rewards:
              top:
                rewardType: chat
                reward: "Top miner!"
                rewardPosition: "1"
            """;

    @TempDir
    Path folder;
    Server server;

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    /**
     * An enabled block at 10 64 10 with the given types, maxHealth and timeout in seconds;
     * whatever its id, its only base hologram line shows the gold block's health.
     */
    static String block(String type, String timeoutType, int maxHealth, int timeout) {
        return "enabled: true\ntype: " + type + "\ntimeoutType: " + timeoutType
                + "\nlocation:\n  world: world\n  x: 10\n  y: 64\n  z: 10\nmaxHealth: " + maxHealth + "\ntimeout: " + timeout
                + "\nholograms:\n  base:\n    lines:\n    - \"%emineblocks_gold_health%\"\n";
    }

    Block gold() {
        return Bukkit.getWorld("world").getBlockAt(10, 64, 10);
    }

    MineBlock mineBlock(String id) {
        return TestServer.plugin().getMineBlockMechanic().getMineBlock(id);
    }

    /**
     * A player with no hits has no player data, so this returns 0 for them instead of failing.
     */
    int count(String id, String player) {
        return mineBlock(id).getPlayerData(player) == null ? 0 : mineBlock(id).getPlayerData(player).getBlocksBroken();
    }

    @Test
    void firstStartWritesDisabledDefaultBlock() throws Exception {
        server = TestServer.start(folder);

        // With no block files present, the plugin writes a disabled sample block whose item reward
        // string parses to two diamonds named DIAMONDS!!. Because the sample is disabled, it is
        // logged and not loaded.
        YamlConfiguration file = YamlConfiguration.loadConfiguration(TestServer.dataFolder(folder).resolve("mineblocks/DefaultMineBlock.yaml").toFile());
        assertFalse(file.getBoolean("enabled"));
        assertEquals(9, file.getStringList("holograms.base.lines").size());
        assertEquals("Reset in %emineblocks_DefaultMineBlock_timeoutFormat%", file.getStringList("holograms.timeout.lines").get(2));
        assertEquals("chat", file.getString("rewards.chatReward.rewardType"));
        ItemStack diamonds = ItemUtil.getItem(file.getString("rewards.rewardItem.reward"));
        assertEquals(Material.DIAMOND, diamonds.getType());
        assertEquals(2, diamonds.getAmount());
        assertEquals("DIAMONDS!!", diamonds.getItemMeta().getDisplayName());
        assertTrue(TestServer.LOG.contains("WARN MineBlock DefaultMineBlock is disabled!"));
        assertTrue(TestServer.plugin().getMineBlockMechanic().getMineBlocks().isEmpty());
    }

    @Test
    void adminFileLoadsAndPlacesItsBlock() throws Exception {
        TestServer.writeBlock(folder, "gold", block("GOLD_BLOCK", "BEDROCK", 3, 60) + REWARDS);
        server = TestServer.start(folder);

        assertEquals(Material.GOLD_BLOCK, gold().getType());
        MineBlock gold = mineBlock("gold");
        assertEquals(List.of("%emineblocks_gold_health%"), gold.getBaseHologramLines());
        assertEquals("top", gold.getRewards().get(0).getIdentifier());
        // An existing block file stops the sample file from being written.
        assertFalse(Files.exists(TestServer.dataFolder(folder).resolve("mineblocks/DefaultMineBlock.yaml")));
    }

    @Test
    void badFilesAndRewardsAreSkipped() throws Exception {
        // Each broken file fails a different check: disabled, unknown material, unknown timeout
        // material or unknown world.
        TestServer.writeBlock(folder, "off", block("STONE", "BEDROCK", 3, 60).replace("enabled: true", "enabled: false"));
        TestServer.writeBlock(folder, "nomat", block("NOPE", "BEDROCK", 3, 60));
        TestServer.writeBlock(folder, "notime", block("STONE", "NOPE", 3, 60));
        TestServer.writeBlock(folder, "nether", block("STONE", "BEDROCK", 3, 60).replace("world: world", "world: nether"));
        // The gold file is valid apart from three rewards; each bad reward is logged and dropped,
        // while the block and its good reward still load.
        TestServer.writeBlock(folder, "gold", block("GOLD_BLOCK", "BEDROCK", 3, 60) + REWARDS + """
                  odd:
                    rewardType: fireworks
                    reward: "x"
                  item:
                    rewardType: item
                    reward: "not an item"
                  cash:
                    rewardType: money
                    reward: "lots"
                """);
        server = TestServer.start(folder);

        assertTrue(TestServer.LOG.contains("WARN MineBlock off is disabled!"));
        assertTrue(TestServer.LOG.contains("ERROR Couldn't load MineBlock nomat because the material NOPE doesn't exist!"));
        assertTrue(TestServer.LOG.contains("ERROR Couldn't load MineBlock notime because the timeout material NOPE doesn't exist!"));
        assertTrue(TestServer.LOG.contains("ERROR Couldn't load MineBlock nether because the world nether doesn't exist!"));
        assertTrue(TestServer.LOG.contains("ERROR Couldn't load MineBlock gold because the reward type fireworks doesn't exist!"));
        assertTrue(TestServer.LOG.contains("ERROR Couldn't load MineBlock gold because the rewardItem is not a valid item!"));
        assertTrue(TestServer.LOG.contains("ERROR Couldn't load MineBlock gold because the reward lots is not a number!"));
        assertEquals(List.of("gold"), TestServer.plugin().getMineBlockMechanic().getMineBlocks().stream().map(MineBlock::getIdentifier).toList());
        assertEquals(1, mineBlock("gold").getRewards().size());
        assertEquals(Material.GOLD_BLOCK, gold().getType());
    }

    @Test
    void miningCountsKillsAndRespawnsAfterTimeout() throws Exception {
        TestServer.writeBlock(folder, "gold", block("GOLD_BLOCK", "BEDROCK", 3, 1) + REWARDS);
        server = TestServer.start(folder);
        Player steve = server.join("Steve", false);
        Player alex = server.join("Alex", false);

        // Steve's first hit is cancelled, so the block stays, yet it still counts: after his
        // second hit health is 1 of 3 and his count is 2.
        assertFalse(steve.breakBlock(gold()));
        assertEquals(Material.GOLD_BLOCK, gold().getType());
        steve.breakBlock(gold());
        assertEquals(1, mineBlock("gold").getHealth());
        assertEquals(2, count("gold", "Steve"));
        // Alex's hit takes health to 0 and kills the block. The top reward goes to Steve, first
        // with 2 hits, and the block turns into its BEDROCK timeout type.
        alex.breakBlock(gold());
        assertEquals(1, count("gold", "Alex"));

        assertEquals(List.of("Top miner!"), steve.getMessages());
        assertTrue(alex.getMessages().isEmpty());
        assertEquals(Material.BEDROCK, gold().getType());
        assertTrue(mineBlock("gold").getLastDestroyed() > 0);
        // Hitting the timed-out block counts nothing and leaves health at 0.
        alex.breakBlock(gold());
        assertEquals(1, count("gold", "Alex"));
        assertEquals(0, mineBlock("gold").getHealth());

        // Just past the 1 second timeout, one tick respawns the block at full health with all
        // player counts cleared.
        Thread.sleep(1100);
        server.tick();
        assertEquals(Material.GOLD_BLOCK, gold().getType());
        assertEquals(3, mineBlock("gold").getHealth());
        assertTrue(mineBlock("gold").getPlayerData().isEmpty());
    }

    @Test
    void respawnWithoutTimeoutAndBreakRightAfterTimeout() throws Exception {
        TestServer.writeBlock(folder, "gold", block("GOLD_BLOCK", "BEDROCK", 2, 1) + REWARDS);
        // Dirt has timeout 0 and maxHealth 1, so one hit kills it, pays its reward and respawns it
        // at once: the block stays dirt, health is back to 1 and Steve's count is gone.
        TestServer.writeBlock(folder, "dirt", block("DIRT", "BEDROCK", 1, 0).replace("x: 10", "x: 20") + REWARDS);
        server = TestServer.start(folder);
        Player steve = server.join("Steve", false);

        steve.breakBlock(Bukkit.getWorld("world").getBlockAt(20, 64, 10));
        assertEquals(Material.DIRT, Bukkit.getWorld("world").getTypeAt(20, 64, 10));
        assertEquals(1, mineBlock("dirt").getHealth());
        assertNull(mineBlock("dirt").getPlayerData("Steve"));
        assertEquals(1, steve.getMessages().size());

        steve.breakBlock(gold());
        steve.breakBlock(gold());
        assertEquals(2, steve.getMessages().size());
        Thread.sleep(1100);
        // The first hit after the timeout, before any tick, lands on the respawned block.
        steve.breakBlock(gold());
        // Health 2 less this hit leaves 1, and no reward message is added.
        assertEquals(Material.GOLD_BLOCK, gold().getType());
        assertEquals(1, mineBlock("gold").getHealth());
        assertEquals(2, steve.getMessages().size());
    }

    @Test
    void placeholdersAnswerForEachPlayer() throws Exception {
        TestServer.writeBlock(folder, "gold", block("GOLD_BLOCK", "BEDROCK", 5, 120));
        // The messages file sets the texts shown for an empty leaderboard place.
        Files.writeString(TestServer.dataFolder(folder).resolve("messages.yaml"), "top:\n  nobody: \"No one\"\n  nobody-value: \"-\"\n");
        server = TestServer.start(folder);
        Player steve = server.join("Steve", false);
        Player alex = server.join("Alex", false);
        steve.breakBlock(gold());
        steve.breakBlock(gold());
        alex.breakBlock(gold());

        // Steve's 2 hits and Alex's 1 leave health 5-3=2; the values are read for Alex, who has 1
        // hit and second place.
        assertEquals("2/5 1 2", fill(alex, "%emineblocks_gold_health%/%emineblocks_gold_maxHealth% %emineblocks_gold_minedBlocks% %emineblocks_gold_placement%"));
        assertEquals("Steve 2 Alex 1", fill(alex, "%emineblocks_gold_placement_1% %emineblocks_gold_placement_1_value% %emineblocks_gold_placement_2% %emineblocks_gold_placement_2_value%"));
        // Only two players have mined, so place 3 shows the configured empty texts.
        assertEquals("No one -", fill(alex, "%emineblocks_gold_placement_3% %emineblocks_gold_placement_3_value%"));
        // An unknown block id and an unknown placeholder name each give their own fallback text.
        assertEquals("iron does not exist NaN", fill(alex, "%emineblocks_iron_health% %emineblocks_gold_colour%"));

        steve.breakBlock(gold());
        steve.breakBlock(gold());
        // Two more hits kill the block and start its 120 second timeout; the countdown reads 02:00
        // or 01:59, depending on whether a second has passed.
        assertTrue(fill(steve, "%emineblocks_gold_timeoutDisplay%").matches("01:59|02:00"));
        assertEquals("2.0 minutes", fill(steve, "%emineblocks_gold_timeoutFormat%"));
    }

    static String fill(Player player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    @Test
    void stateSurvivesStopStartAndReload() throws Exception {
        TestServer.writeBlock(folder, "gold", block("GOLD_BLOCK", "BEDROCK", 3, 60));
        server = TestServer.start(folder);
        // Two hits leave health 1 of 3, and the block has not died, so the saved lastDestroyed is
        // 0.
        server.join("Steve", false).breakBlock(gold());
        server.join("Alex", false).breakBlock(gold());
        server.stop();

        // On stop, each block's state is saved to data/<id>.yaml: its health, the players' mined
        // counts and the last death time.
        YamlConfiguration data = YamlConfiguration.loadConfiguration(TestServer.dataFolder(folder).resolve("data/gold.yaml").toFile());
        assertEquals(1, data.getInt("health"));
        assertEquals(1, data.getInt("players.Steve.minedBlocks"));
        assertEquals(0, data.getLong("lastDestroyed"));

        server = TestServer.start(folder);
        assertEquals(1, mineBlock("gold").getHealth());
        assertEquals(1, count("gold", "Alex"));
        Player steve = server.join("Steve", true);
        // Steve's hit takes health to 0 and kills the block; this file has no rewards, so he gets
        // only the reload's two messages.
        steve.breakBlock(gold());
        long lastDestroyed = mineBlock("gold").getLastDestroyed();
        steve.chat("/mineblocks reload");
        assertEquals(List.of("§aReloading...", "§aReloaded!"), steve.getMessages());
        // The reload keeps the death in memory: health, counts, death time and the BEDROCK block
        // are all unchanged.
        assertEquals(0, mineBlock("gold").getHealth());
        assertEquals(2, count("gold", "Steve"));
        assertEquals(lastDestroyed, mineBlock("gold").getLastDestroyed());
        assertEquals(Material.BEDROCK, gold().getType());
        server.stop();

        // Well within the 60 second timeout, a restart reads the death time back and leaves the
        // block timed out.
        server = TestServer.start(folder);
        assertEquals(lastDestroyed, mineBlock("gold").getLastDestroyed());
        assertEquals(Material.BEDROCK, gold().getType());
    }
}
