/*
 * Runs ConfigUtil lookups against a started test server and checks the returned values and the
 * warnings logged for bad or missing values. It also checks MaterialHelper's fence tests and the
 * skin URLs on numbered heads built by HeadUtil.
 */
package cz.bralera.core.provider.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.bralera.core.provider.util.math.MaterialHelper;
import cz.bralera.mineblocks.MineBlocksPlugin;
import cz.bralera.mineblocks.TestServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

    @TempDir
    Path folder;
    /**
     * Only the config test sets this; stop() skips a null value, so the head test, which starts no
     * server, also tears down.
     */
    Server server;

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    @Test
    void configValuesFallBackToDefaultsWithAWarning() throws Exception {
        server = TestServer.start(folder);
        MineBlocksPlugin plugin = TestServer.plugin();

        // Names match loosely: spaces and mixed case still find DIAMOND_BLOCK here and
        // ENTITY_PLAYER_LEVELUP below.
        assertEquals(Material.DIAMOND_BLOCK, ConfigUtil.getMaterial(plugin, "a.yaml", "type", "diamond Block", Material.STONE));
        // An unknown name gives the default and logs a warning; with a null default, null comes
        // back and the warning has no default part.
        assertEquals(Material.STONE, ConfigUtil.getMaterial(plugin, "a.yaml", "type", "nope", Material.STONE));
        assertNull(ConfigUtil.getMaterial(plugin, "a.yaml", "type", "nope", null));
        assertEquals(Sound.ENTITY_PLAYER_LEVELUP, ConfigUtil.getSound(plugin, "a.yaml", "sound", "entity player levelup", null));
        // A null value falls back to the default and logs a warning asking whether the key is in
        // the config.
        assertEquals(Sound.BLOCK_NOTE_BLOCK_PLING, ConfigUtil.getSound(plugin, "a.yaml", "sound", null, Sound.BLOCK_NOTE_BLOCK_PLING));
        assertEquals("def", ConfigUtil.getString(plugin, "a.yaml", "name", null, "def"));
        ArrayList<String> lore = new ArrayList<>(List.of("a"));
        // The returned list is a different object from the list passed in as the value, so adding
        // to it leaves lore unchanged.
        ConfigUtil.getStringList(plugin, "a.yaml", "lore", lore, null).add("b");
        assertEquals(List.of("a"), lore);

        String start = "WARN Error while getting 'a.yaml' data! Key ";
        // Exactly these four warnings appear, in call order; the lookups that matched and
        // getStringList log nothing with this prefix.
        assertEquals(List.of(start + "'type' has invalid value 'nope'! Material nope doesn't exist! Using default value: STONE",
                start + "'type' has invalid value 'nope'! Material nope doesn't exist!",
                start + "'sound' has invalid value 'null'! Do you have 'sound' in your config?",
                start + "'name' has invalid value 'null'! Do you have 'name' in your config?"),
                TestServer.LOG.stream().filter(line -> line.startsWith(start)).toList());
    }

    @Test
    void fencesAndNumberedHeads() {
        assertTrue(MaterialHelper.isFence(Material.NETHER_BRICK_FENCE));
        // Iron bars count as a fence, while a fence gate counts only as a gate.
        assertTrue(MaterialHelper.isFence(Material.IRON_BARS));
        assertFalse(MaterialHelper.isFence(Material.OAK_FENCE_GATE));
        assertTrue(MaterialHelper.isFenceGate(Material.OAK_FENCE_GATE));
        assertFalse(MaterialHelper.isFenceGate(Material.OAK_FENCE));

        assertEquals("https://textures.minecraft.net/texture/1d4eae13933860a6df5e8e955693b95a8c3b15c36b8b587532ac0996bc37e5", skin(3));
        // Number 12 gives the same skin as number 1.
        assertEquals(skin(1), skin(12));
    }

    private static String skin(int number) {
        // Reads the skin URL from the owner profile textures of the head item.
        SkullMeta meta = (SkullMeta) HeadUtil.getWoodNumber(number).toItemStack().getItemMeta();
        return meta.getOwnerProfile().getTextures().getSkin().toString();
    }
}
