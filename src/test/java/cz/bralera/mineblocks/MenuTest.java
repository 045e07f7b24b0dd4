/*
 * Drives the plugin's inventory menus through commands and synthetic left clicks, each fired
 * through the plugin manager with an optional item on the cursor. After each step the test reads
 * the open inventory's title and items and the player's last chat line. One test walks the block
 * editor from the menu to a created file, one pages the block list and uses the back buttons, and
 * one opens a bare MenuBase subclass.
 */
package cz.bralera.mineblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.bralera.core.services.menu.MenuBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Holograms;
import standin.MemoryInventory;

class MenuTest {

    @TempDir
    Path folder;
    Server server;
    Player steve;

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * A null cursor means an empty hand; otherwise one item of that material is on the cursor, and
     * the editor reads it as the block type to use.
     */
    private void click(Inventory inventory, int slot, Material cursor) {
        server.getPluginManager().callEvent(new InventoryClickEvent(steve, inventory, slot, ClickType.LEFT,
                cursor == null ? null : new ItemStack(cursor)));
    }

    private void click(int slot, Material cursor) {
        click(steve.getOpenInventory(), slot, cursor);
    }

    private String title() {
        return steve.getOpenInventory() == null ? null : ((MemoryInventory) steve.getOpenInventory()).getTitle();
    }

    /**
     * Strips colour codes (a section sign plus one character each), so "§cText" compares as
     * "Text".
     */
    private String last() {
        return steve.getMessages().get(steve.getMessages().size() - 1).replaceAll("§.", "");
    }

    @Test
    void editorCreatesTheBlockNamedInChat() throws Exception {
        TestServer.writeBlock(folder, "Gold", "enabled: true\ntype: GOLD_BLOCK\nlocation:\n  x: 5\n  y: 64\n  z: 5\n");
        server = TestServer.start(folder);
        steve = server.join("Steve", true);
        Block chosen = server.getWorld("world").getBlockAt(3, 64, 7);
        chosen.setType(Material.DIRT);

        steve.chat("/mineblocks menu");
        assertEquals("MainMenu", title());
        // Slot 11 of the main menu opens the editor; slot 12 of the editor closes the menu, so the
        // next block Steve breaks is taken as the location.
        click(11, null);
        assertEquals("MineBlock Editor", title());
        click(12, null);
        assertNull(steve.getOpenInventory());
        // That break is cancelled, which leaves the dirt in place and reopens the editor.
        assertFalse(steve.breakBlock(chosen));
        assertEquals(Material.DIRT, chosen.getType());
        assertEquals("MineBlock Editor", title());
        // A click with an empty cursor on the block slot only prints a reminder; clicking with an
        // item sets slot 13 to the block type and slot 14 to the timeout type.
        click(13, null);
        assertEquals("Please replace the block!", last());
        click(13, Material.DIAMOND_BLOCK);
        assertEquals(Material.DIAMOND_BLOCK, steve.getOpenInventory().getItem(13).getType());
        click(14, Material.BEDROCK);
        assertEquals(Material.BEDROCK, steve.getOpenInventory().getItem(14).getType());
        // Slot 0 asks for a name, and the next chat line is taken as that name.
        click(0, null);
        steve.chat("Fresh");

        assertEquals("MineBlock created!", last());
        // The file records both chosen types and the picked location (z 7), the world block
        // becomes the new type, and Steve now sees holograms for both Gold and Fresh.
        String file = Files.readString(TestServer.dataFolder(folder).resolve("mineblocks/Fresh.yaml"));
        assertTrue(file.contains("type: DIAMOND_BLOCK") && file.contains("timeoutType: BEDROCK") && file.contains("z: 7"), file);
        assertEquals(Material.DIAMOND_BLOCK, chosen.getType());
        assertTrue(TestServer.plugin().getMineBlockMechanic().getMineBlock("Fresh") != null);
        assertEquals(2, Holograms.seenBy(steve).size());

        steve.chat("/mineblocks menu");
        click(11, null);
        click(0, null);
        // A name that matches the existing Gold block apart from case is refused, and no file is
        // written.
        steve.chat("gold");
        assertEquals("MineBlock with this name already exists!", last());
        assertFalse(Files.exists(TestServer.dataFolder(folder).resolve("mineblocks/gold.yaml")));
        // After the refusal chat works as usual again, so this line is broadcast rather than taken
        // as a name.
        steve.chat("hello");
        assertEquals("<Steve> hello", last());
    }

    @Test
    void blockListPagesAndBackButtons() throws Exception {
        // Eight blocks need two pages, since the list shows seven per page in slots 10 to 16.
        for (int i = 0; i < 8; i++) {
            TestServer.writeBlock(folder, "B" + i, "enabled: true\nlocation:\n  x: " + i + "\n  y: 64\n  z: 0\n");
        }
        server = TestServer.start(folder);
        steve = server.join("Steve", true);

        steve.chat("/mineblocks menu");
        Inventory main = steve.getOpenInventory();
        click(12, null);
        assertEquals("MineBlock List", title());
        // Slot 29 is the previous-page arrow, absent on the first page; slot 33 is the next-page
        // arrow, absent on the last page, where the eighth block alone fills slot 10.
        for (int slot = 10; slot <= 16; slot++) assertEquals(Material.GRASS_BLOCK, steve.getOpenInventory().getItem(slot).getType());
        assertNull(steve.getOpenInventory().getItem(29));
        click(33, null);
        assertEquals(Material.GRASS_BLOCK, steve.getOpenInventory().getItem(10).getType());
        assertNull(steve.getOpenInventory().getItem(11));
        assertNull(steve.getOpenInventory().getItem(33));
        click(29, null);
        assertEquals(Material.ARROW, steve.getOpenInventory().getItem(33).getType());
        // Slot 31 of the list and slot 50 of the editor both lead back to the main menu.
        click(31, null);
        assertEquals("MainMenu", title());
        click(11, null);
        click(50, null);
        assertEquals("MainMenu", title());

        // The first main menu was replaced long ago: clicking its inventory does nothing.
        Inventory open = steve.getOpenInventory();
        click(main, 11, null);
        assertSame(open, steve.getOpenInventory());
        // Once the menu is closed, a click on it neither reopens it nor prints anything.
        steve.closeInventory();
        click(open, 12, null);
        assertNull(steve.getOpenInventory());
        assertEquals(List.of(), steve.getMessages());
    }

    @Test
    void chestMenuOfTheDefaultSizeOpens() throws Exception {
        server = TestServer.start(folder);
        steve = server.join("Steve", true);
        new MenuBase(TestServer.plugin(), steve, "Chest", InventoryType.CHEST) {
            @Override
            public void buildMenu() {
            }
        }.setupInv();

        // No size is passed, so the 27 slots come from the default size of InventoryType.CHEST.
        assertEquals(27, ((MemoryInventory) steve.getOpenInventory()).getSize());
    }
}
