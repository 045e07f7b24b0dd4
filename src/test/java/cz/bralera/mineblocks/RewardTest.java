/*
 * Checks who is paid when a block dies. A reward has a type (item, chat, command, console or
 * money) and picks its winners by mined count (rewardPoints), by leaderboard place
 * (rewardPosition) and by chance. Each test writes one block at 5 64 5, has players break it until
 * its health is gone, then checks inventories, messages, commands run, TestServer.DEPOSITS and the
 * log. The last test follows a reward owed to an offline player through a restart.
 */
package cz.bralera.mineblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import cz.bralera.core.provider.builders.ItemBuilder;
import cz.bralera.core.provider.util.ItemUtil;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RewardTest {

    @TempDir
    Path folder;
    Server server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** A block at 5 64 5 with that health and these rewards, one "id: {...}" each. */
    private void writeBlock(String id, int health, String... rewards) throws Exception {
        // Rewards are joined under the rewards key, two spaces in, so each entry must be a single
        // flow-style line.
        TestServer.writeBlock(folder, id, "type: STONE\ntimeoutType: BEDROCK\nmaxHealth: " + health
                + "\nlocation: {world: world, x: 5, y: 64, z: 5}\nrewards:\n  " + String.join("\n  ", rewards) + "\n");
    }

    private static void mine(Player player, int times) {
        for (int i = 0; i < times; i++) player.breakBlock(player.getWorld().getBlockAt(5, 64, 5));
    }

    @Test
    void deadBlockPaysEachRewardTypeToItsWinners() throws Exception {
        // The item reward takes the plugin's string form of an ItemStack, here two diamonds.
        String diamonds = ItemUtil.itemToStringBlob(new ItemBuilder(Material.DIAMOND).setAmount(2).toItemStack());
        writeBlock("b", 3,
                "gem: {rewardType: item, reward: '" + diamonds + "', rewardPosition: '1'}",
                "hi: {rewardType: chat, reward: 'You mined %emineblocks_b_minedBlocks%', rewardPoints: '1'}",
                "cmd: {rewardType: command, reward: 'prize %emineblocks_b_minedBlocks%', rewardPosition: '2'}",
                "con: {rewardType: console, reward: 'prize %player%', rewardPoints: '2'}",
                "pay: {rewardType: money, reward: '12.5', rewardPoints: '1-2'}");
        server = TestServer.start(folder);
        List<String> ran = new ArrayList<>();
        // Registers a prize command in the server's command map, which is read by reflection, so
        // that command and console rewards can be observed; each run records the sender's name and
        // arguments.
        Field field = server.getClass().getDeclaredField("commandMap");
        field.setAccessible(true);
        ((CommandMap) field.get(server)).register("prize", "test", new Command("prize") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                return ran.add(sender.getName() + " " + String.join(" ", args));
            }
        });
        Player steve = server.join("Steve", false);
        Player alex = server.join("Alex", false);

        // Steve's 2 hits and Alex's 1 kill the block of health 3, leaving Steve first and Alex
        // second.
        mine(steve, 2);
        mine(alex, 1);

        // The item goes to place 1 (Steve). The chat reward goes to 1 or more hits, so both
        // players get it, each with his own count. The command runs for place 2 as that player
        // (Alex 1). The console command goes to 2 or more hits with %player% filled in (CONSOLE
        // Steve). Money goes to 1 to 2 hits, so both are paid.
        assertEquals("ItemStack{DIAMOND x 2}", steve.getInventory().getItem(0).toString());
        assertNull(alex.getInventory().getItem(0));
        assertEquals(List.of("You mined 2"), steve.getMessages());
        assertEquals(List.of("You mined 1"), alex.getMessages());
        assertEquals(List.of("Alex 1", "CONSOLE Steve"), ran.stream().sorted().toList());
        assertEquals(List.of("Alex 12.5", "Steve 12.5"), TestServer.DEPOSITS.stream().sorted().toList());
    }

    @Test
    void winnersByPointsPositionAndChance() throws Exception {
        writeBlock("b", 6,
                "p2: {rewardType: chat, reward: 'points 2', rewardPoints: '2'}",
                "p12: {rewardType: chat, reward: 'points 1-2', rewardPoints: '1-2'}",
                "pos2: {rewardType: chat, reward: 'place 2', rewardPosition: '2'}",
                "pos23: {rewardType: chat, reward: 'places 2-3', rewardPosition: '2-3'}",
                "both: {rewardType: chat, reward: 'points over place', rewardPoints: '3', rewardPosition: '3'}",
                "never: {rewardType: chat, reward: 'chance 0', rewardPoints: '1', chance: 0}",
                "always: {rewardType: chat, reward: 'chance 100', rewardPosition: '1', chance: 100}");
        server = TestServer.start(folder);
        Player first = server.join("First", false);
        Player second = server.join("Second", false);
        Player third = server.join("Third", false);

        // Places follow hit counts: First has 3, Second 2 and Third 1, and First's third hit uses
        // up the health of 6.
        mine(third, 1);
        mine(second, 2);
        mine(first, 3);

        // A single points value is a minimum and a range is inclusive, so p12 skips First with 3
        // hits. "both" went to First and not to Third in place 3, so points win over position when
        // both are set. Chance 0 paid no one, and chance 100 paid its winner.
        assertEquals(List.of("chance 100", "points 2", "points over place"), first.getMessages().stream().sorted().toList());
        assertEquals(List.of("place 2", "places 2-3", "points 1-2", "points 2"), second.getMessages().stream().sorted().toList());
        assertEquals(List.of("places 2-3", "points 1-2"), third.getMessages().stream().sorted().toList());
    }

    @Test
    void badFormatsAndMissingEconomyPayNobodyAndSayWhy() throws Exception {
        // Each reward is bad in one way: a reversed or incomplete range, a non-number, no winner
        // rule at all, or money with no economy.
        writeBlock("b", 1,
                "a: {rewardType: chat, reward: 'no', rewardPoints: '50-10'}",
                "b: {rewardType: chat, reward: 'no', rewardPoints: 'x'}",
                "c: {rewardType: chat, reward: 'no', rewardPoints: '5-'}",
                "d: {rewardType: chat, reward: 'no', rewardPosition: '3-1'}",
                "e: {rewardType: chat, reward: 'no', rewardPosition: '1-'}",
                "f: {rewardType: chat, reward: 'no'}",
                "g: {rewardType: money, reward: '5', rewardPoints: '1'}");
        server = TestServer.start(folder, null, "PlaceholderAPI");
        // The economy is kept in a static field across restarts; this server hands in none.
        Field econ = MineBlocksPlugin.class.getDeclaredField("econ");
        econ.setAccessible(true);
        econ.set(null, null);
        Player steve = server.join("Steve", false);

        mine(steve, 1);

        assertEquals(List.of(), steve.getMessages());
        assertEquals(List.of(), TestServer.DEPOSITS);
        String points = "! Use format: rewardPoints: <minBlocks> or <minBlocks>-<maxBlocks>";
        String place = "! Use format: rewardPosition: <minPosition> or <minPosition>-<maxPosition>";
        for (String line : List.of("points format for reward a in mineblock b" + points,
                "points format for reward b in mineblock b" + points, "points format for reward c in mineblock b" + points,
                "position format for reward d in mineblock b" + place, "position format for reward e in mineblock b" + place,
                "format for reward f in mineblock b! Use format: rewardPoints: <minBlocks> or <minBlocks>-<maxBlocks> or rewardPosition: <minPosition> or <minPosition>-<maxPosition>",
                "format for reward g in mineblock b! Economy plugin not found!")) {
            assertTrue(TestServer.LOG.contains("INFO Invalid reward " + line), line);
        }
        // Every reward was tried, so the block died as it should: it shows its timeout type.
        assertEquals(Material.BEDROCK, steve.getWorld().getTypeAt(5, 64, 5));
    }

    @Test
    void offlineWinnerIsPaidOnNextJoinAfterRestart() throws Exception {
        // Two blocks on one spot: each break counts for both.
        writeBlock("b", 2,
                "keep: {rewardType: money, reward: 4, rewardPoints: '1'}",
                "gone: {rewardType: chat, reward: 'no', rewardPoints: '1'}");
        // Block old has its own reward on the same spot; it is deleted before the restart to test
        // a block that no longer exists.
        writeBlock("old", 2, "x: {rewardType: chat, reward: 'no', rewardPoints: '1'}");
        server = TestServer.start(folder);
        Player steve = server.join("Steve", false);
        // Steve's hit, and then Alex's after Steve has left, kill both blocks. Both players
        // qualify for keep, but only Alex is online to be paid.
        mine(steve, 1);
        server.quit(steve);
        mine(server.join("Alex", false), 1);
        assertEquals(List.of("Alex 4.0"), TestServer.DEPOSITS);
        server.stop();

        // The reward owed to Steve is stored as the block id and reward id joined by |.
        Path saved = TestServer.dataFolder(folder).resolve("offline_rewards/rewards.yaml");
        assertTrue(Files.readString(saved).contains("b|keep"), Files.readString(saved));
        // Before the restart, reward gone is removed from b and block old is deleted. On join
        // Steve is paid keep and told that the other two no longer exist.
        writeBlock("b", 2, "keep: {rewardType: money, reward: 4, rewardPoints: '1'}");
        Files.delete(TestServer.dataFolder(folder).resolve("mineblocks/old.yaml"));
        server = TestServer.start(folder);
        steve = server.join("Steve", false);

        assertEquals(List.of("Steve 4.0"), TestServer.DEPOSITS);
        assertTrue(steve.getMessages().containsAll(List.of("§aYou have offline rewards from MineBlocks!",
                "§aYou have claimed reward keep from MineBlock b!", "§cReward gone no longer exist!",
                "§cMineBlock old no longer exist!")), steve.getMessages().toString());
        // Rejoining pays nothing more, and after stop the file no longer lists Steve.
        server.quit(steve);
        server.join("Steve", false);
        assertEquals(List.of("Steve 4.0"), TestServer.DEPOSITS);
        server.stop();
        assertFalse(Files.readString(saved).contains("Steve"), Files.readString(saved));
    }
}
