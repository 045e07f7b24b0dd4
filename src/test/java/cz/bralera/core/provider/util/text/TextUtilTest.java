/*
 * Checks TextUtil's colour translation for legacy & codes and MiniMessage tags, placeholder
 * filling for a joined player from a block file, random string generation and fuzzy string
 * comparison.
 */
package cz.bralera.core.provider.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.bralera.mineblocks.TestServer;

import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextUtilTest {

    /**
     * Section-sign hex colour sequences that the red and green tags produce.
     */
    static final String RED = "§x§f§f§5§5§5§5";
    static final String GREEN = "§x§5§5§f§f§5§5";

    @TempDir
    Path folder;
    Server server;

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    @Test
    void fillsThePlugInsPlaceholdersForAPlayer() throws Exception {
        // A block named gold with maxHealth 40 feeds the health placeholder below.
        TestServer.writeBlock(folder, "gold", "enabled: true\nmaxHealth: 40\ntype: GOLD_BLOCK\ntimeout: 60\n"
                + "location: {world: world, x: 3.0, y: 64.0, z: 3.0}\n");
        server = TestServer.start(folder);
        Player steve = server.join("Steve", false);

        assertEquals("§a40", TextUtil.text(steve, "&a%emineblocks_gold_health%"));
        // Each decoration after a hex colour is preceded by that colour again; no block has been
        // mined, so minedBlocks gives 0.
        assertEquals(RED + "40 " + RED + "§l0", TextUtil.text(steve, "<red>%emineblocks_gold_health% <bold>%emineblocks_gold_minedBlocks%"));
    }

    @Test
    void keepsTextColoursAndDecorationsInOrder() {
        // With only & codes, the text keeps plain section-sign codes.
        assertEquals("§aHello §lWorld", TextUtil.text("&aHello &lWorld"));
        assertEquals(RED + "Hello " + RED + "§lWorld" + RED + " !", TextUtil.text("<red>Hello <bold>World</bold> !"));
        // After </green> the red colour is written again for C; D follows without a code of its
        // own.
        assertEquals(RED + "A" + GREEN + "B" + RED + "CD", TextUtil.text("<red>A<green>B</green>C</red>D"));
        // When tags are also present, &a comes out as the GREEN hex sequence.
        assertEquals(GREEN + "Hi " + GREEN + "§o§nthere", TextUtil.text("&aHi <italic><underlined>there"));
    }

    @Test
    void randomStringsAndSimilarity() {
        assertTrue(TextUtil.rndString(40).matches("[0-9A-Za-z_]{40}"));
        assertEquals("", TextUtil.rndString(0));
        assertTrue(TextUtil.isStringSimilar("diamonds", "diamond", 0.6f));
        assertTrue(TextUtil.isStringSimilar("xxdiamond", "diamond", 0.6f));
        assertFalse(TextUtil.isStringSimilar("diamonds", "emerald", 0.6f));
        // The comparison ignores case; a shorter word such as tn falls below 0.6 against tnt.
        assertTrue(TextUtil.isStringSimilar("Tnt", "tnt", 0.6f));
        assertFalse(TextUtil.isStringSimilar("tn", "tnt", 0.6f));
    }
}
