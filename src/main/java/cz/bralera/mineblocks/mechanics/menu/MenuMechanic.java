/*
 * Drives an inventory editor for creating MineBlocks and a paged list of existing ones, and
 * finishes two editing steps outside the inventory through Bukkit events. The main menu leads to
 * the editor or the list. The editor keeps one settings object alive by passing it into every
 * reopened view, so edits made in one section survive switching sections. Set Location and Create
 * put that settings object into tempData under a mode key, and the player's next block break or
 * chat message then fills in the location or saves the block under the typed name. Listeners must
 * be registered through init for those two steps to work.
 */
package cz.bralera.mineblocks.mechanics.menu;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.provider.builders.ItemBuilder;
import cz.bralera.core.services.menu.Button;
import cz.bralera.core.services.menu.MenuBase;
import cz.bralera.mineblocks.MineBlocksPlugin;
import cz.bralera.mineblocks.mechanics.mineblock.MineBlockMechanic;
import cz.bralera.mineblocks.mechanics.mineblock.MineBlockMechanic.MineBlockSettings;

import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class MenuMechanic extends AServersideMechanic<MineBlocksPlugin> {

    /**
     * Pending input step per player. The inner key is "create" (the next chat line names and saves
     * the block) or "location" (the next broken block sets the position), mapped to the settings
     * being edited. Both editor buttons that fill it replace the player's whole inner map, so
     * those buttons leave at most one pending step per player. Entries are removed when consumed
     * or on quit.
     */
    private final HashMap<Player, HashMap<String, MineBlockSettings>> tempData = new HashMap<>();

    public MenuMechanic(@NotNull MineBlocksPlugin plugin) {
        super(plugin, "MenuMechanic");
    }

    @Override
    public void init() throws Exception {
        // Registration is what lets onChat, onBlockBreak and onQuit receive events; without it the
        // naming and location steps never complete.
        registerBukkitListener();
    }

    @Override
    public void terminate() {
        // Unregisters the same listener so the handlers stop firing once the mechanic is shut
        // down.
        unregisterBukkitListener();
    }

    /**
     * Nothing to refresh here; pending entries in tempData are left untouched by a reload.
     */
    @Override
    public void reload() {

    }

    @EventHandler
    public void onChat(PlayerChatEvent e) {
        // Chat from players with no pending step passes through unchanged.
        if (!tempData.containsKey(e.getPlayer())) {
            return;
        }
        // Only a pending "create" step is handled here; a pending "location" step leaves chat
        // alone.
        MineBlockSettings settings = tempData.get(e.getPlayer()).getOrDefault("create", null);
        if (settings == null) {
            return;
        }
        // The step is removed before the name check, so a rejected name still ends the step. The
        // chat line is cancelled either way.
        tempData.get(e.getPlayer()).remove("create");
        e.setCancelled(true);
        e.getPlayer().sendMessage(ChatColor.GRAY + "Checking if the name is available...");
        // The whole message, unmodified, is the candidate identifier, and a non-null lookup means
        // the name is taken. Example: typing "spawn" while a MineBlock "spawn" exists stops here
        // with the error, and nothing is saved.
        if (getPlugin().getMineBlockMechanic().getMineBlock(e.getMessage()) != null) {
            e.getPlayer().sendMessage(ChatColor.RED + "MineBlock with this name already exists!");
            return;
        }

        // Reloading happens only after a successful save; on a duplicate name neither the
        // MineBlock mechanic nor the hologram service is touched.
        settings.save(e.getMessage());
        getPlugin().getMineBlockMechanic().reload();
        getPlugin().getHologramService().reload();
        e.getPlayer().sendMessage(ChatColor.GREEN + "MineBlock created!");
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        if (!tempData.containsKey(e.getPlayer())) {
            return;
        }
        // Only a pending "location" step is handled; for a player with a pending "create" step the
        // break goes ahead normally.
        MineBlockSettings settings = tempData.get(e.getPlayer()).getOrDefault("location", null);
        if (settings == null) {
            return;
        }
        // World name and integer block coordinates go into the same settings instance the editor
        // captured, so the location is already set when the editor reopens.
        settings.setWorldName(e.getBlock().getWorld().getName());
        settings.setX(e.getBlock().getX());
        settings.setY(e.getBlock().getY());
        settings.setZ(e.getBlock().getZ());
        // Removing the step means only the first break after clicking Set Location is captured;
        // later breaks behave normally.
        tempData.get(e.getPlayer()).remove("location");
        // Cancelling the break leaves the chosen block in place.
        e.setCancelled(true);
        e.getPlayer().sendMessage(ChatColor.GREEN + "Location set!");
        // Reopens the editor on BASIC with the same settings, returning the player to the section
        // that holds the location button.
        openMineBlockCreate(e.getPlayer(), CreateMineBlockSection.BASIC, settings);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Drops any pending step so a later chat or break cannot act on it, and so the map does
        // not keep the departed Player as a key.
        tempData.remove(e.getPlayer());
    }

    public void openMainMenu(Player player) {
        // 27-slot, three-row menu; its buttons sit in the middle row at slots 11, 12, 14 and 15,
        // leaving 13 empty.
        new MenuBase(getPlugin(), "MainMenu", player, 27) {
            @Override
            public void buildMenu() {
                setButton(new Button() {
                    @Override
                    public ItemStack getIcon() {
                        return new ItemBuilder(Material.GRASS_BLOCK)
                                .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + "Create MineBlock")
                                .toItemStack();
                    }

                    @Override
                    public void onClick(ClickType clickType) {
                        // Null settings makes the editor start from fresh settings obtained from
                        // the MineBlock mechanic.
                        openMineBlockCreate(player, CreateMineBlockSection.BASIC, null);
                    }
                }, 11);
                setButton(new Button() {
                    @Override
                    public ItemStack getIcon() {
                        return new ItemBuilder(Material.PAPER)
                                .setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "MineBlock List")
                                .toItemStack();
                    }

                    @Override
                    public void onClick(ClickType clickType) {
                        // Starts at page 1; the list clamps the page itself.
                        openMineBlockList(player, 1);
                    }
                }, 12);

                setButton(new Button() {
                    @Override
                    public ItemStack getIcon() {
                        return new ItemBuilder(Material.REPEATER)
                                .setDisplayName("" + ChatColor.RED + ChatColor.BOLD + "Options")
                                .setStringLore(List.of(
                                        "",
                                        ChatColor.GRAY + "Not implemented yet!",
                                        ""
                                ))
                                .toItemStack();
                    }

                    @Override
                    public void onClick(ClickType clickType) {
                        player.closeInventory();
                        player.sendMessage(ChatColor.RED + "Not implemented yet!");
                    }
                }, 14);

                setButton(new Button() {
                    @Override
                    public ItemStack getIcon() {
                        return new ItemBuilder(Material.BOOK)
                                .setDisplayName("" + ChatColor.AQUA + ChatColor.BOLD + "Plugin Info")
                                .setStringLore(List.of(
                                        "",
                                        ChatColor.GRAY + "Not implemented yet!",
                                        ""
                                ))
                                .toItemStack();
                    }

                    @Override
                    public void onClick(ClickType clickType) {
                        player.closeInventory();
                        player.sendMessage(ChatColor.RED + "Not implemented yet!");
                    }
                }, 15);
            }
        }.setupInv();
    }

    /**
     * Sidebar tabs of the editor. Each constant carries its tab icon, and its ordinal fixes the
     * row: slot 18 + ordinal * 9 puts BASIC at 18, REWARDS at 27, FEATURES at 36 and PARTICLES at
     * 45, all in column 0. Reordering the constants moves the tabs.
     */
    private enum CreateMineBlockSection {
        BASIC(Material.IRON_SWORD),
        REWARDS(Material.GOLDEN_APPLE),
        FEATURES(Material.FEATHER),
        PARTICLES(Material.FIREWORK_ROCKET);

        private final Material material;

        CreateMineBlockSection(Material material) {
            this.material = material;
        }

        public Material getMaterial() {
            return material;
        }
    }

    /**
     * Builds a 54-slot editor for one settings object and one section. Null arguments default to
     * fresh settings and BASIC, which is how the main menu starts a new MineBlock. Every change
     * inside the editor reopens this method with the same settings instance, so edits accumulate
     * there until Create hands it to the chat step.
     */
    public void openMineBlockCreate(Player player, CreateMineBlockSection type, MineBlockSettings settings) {
        if (settings == null) {
            settings = getPlugin().getMineBlockMechanic().createSettings();
        }
        if (type == null) {
            type = CreateMineBlockSection.BASIC;
        }

        // Copies into final locals because the anonymous menu and buttons capture them, and the
        // parameters, reassigned above, are not effectively final.
        MineBlockSettings finalSettings = settings;
        CreateMineBlockSection finalType = type;
        new MenuBase(getPlugin(), "MineBlock Editor", player, 54) {
            @Override
            public void buildMenu() {
                // Inert black panes at slots 1 and 9 border the Create button in slot 0, and slots
                // 10, 19, 28, 37 and 46 fill column 1 to divide the tab column from the content;
                // clicks on them do nothing.
                setButton(new Button() {
                    @Override
                    public ItemStack getIcon() {
                        return new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE)
                                .setDisplayName("" + ChatColor.BLACK)
                                .toItemStack();
                    }

                    @Override
                    public void onClick(ClickType clickType) {

                    }
                }, 9,1, 10,19,28,37,46);

                // Slot 0, the top of the tab column, holds Create; clicking it closes the editor
                // and hands the settings off to the chat step.
                setButton(new Button() {
                    @Override
                    public ItemStack getIcon() {
                        return new ItemBuilder(Material.EMERALD)
                                .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + "CREATE MINEBLOCK")
                                .toItemStack();
                    }

                    @Override
                    public void onClick(ClickType clickType) {
                        player.closeInventory();
                        player.sendMessage(ChatColor.GREEN + "Write the name of the MineBlock: ");
                        // Replaces the player's whole step map, so a pending location step is
                        // discarded and only the name is awaited; onChat finishes the creation.
                        tempData.put(player, new HashMap<>());
                        tempData.get(player).put("create", finalSettings);
                    }
                }, 0);

                // One tab per section. getIcon compares against the section being shown, and since
                // finalType is never null here, exactly one tab glows.
                for(CreateMineBlockSection section : CreateMineBlockSection.values()) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            ItemBuilder builder = new ItemBuilder(section.getMaterial())
                                    .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + section.name());
                            if (finalType == section) {
                                // The enchantment serves only as a glow marking the active tab.
                                builder.addEnchant(Enchantment.DURABILITY, 1, true);
                            }
                            return builder.toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // Clicking the active tab is ignored, and FEATURES and PARTICLES are
                            // refused with a message, so only BASIC and REWARDS can be switched
                            // to.
                            if (finalType == section) {
                                return;
                            }
                            if (section == CreateMineBlockSection.FEATURES || section == CreateMineBlockSection.PARTICLES) {
                                player.sendMessage(ChatColor.RED + "Not implemented yet!");
                                return;
                            }
                            // Switching keeps finalSettings, so values entered in BASIC survive a
                            // visit to REWARDS and back.
                            openMineBlockCreate(player, section, finalSettings);
                        }
                    }, 18 + (section.ordinal() * 9));
                }

                // Cancel opens the main menu without saving; the settings object is simply no
                // longer shown.
                setButton(new Button() {
                    @Override
                    public ItemStack getIcon() {
                        return new ItemBuilder(Material.BARRIER)
                                .setDisplayName("" + ChatColor.RED + ChatColor.BOLD + "Cancel editing")
                                .toItemStack();
                    }

                    @Override
                    public void onClick(ClickType clickType) {
                        openMainMenu(player);
                    }
                }, 50);

                // Only BASIC has content buttons; REWARDS shows just the frame, tabs, Create and
                // Cancel.
                switch (finalType) {
                    case BASIC -> {
                        setButton(new Button() {
                            @Override
                            public ItemStack getIcon() {
                                return new ItemBuilder(Material.ENDER_PEARL)
                                        .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + "Set Location")
                                        .toItemStack();
                            }

                            @Override
                            public void onClick(ClickType clickType) {
                                player.closeInventory();
                                player.sendMessage(ChatColor.GREEN + "Please click on the block you want to set as the MineBlock location!");

                                // A fresh map replaces any pending "create" step; onBlockBreak
                                // completes this one and reopens the editor.
                                HashMap<String, MineBlockSettings> data = new HashMap<>();
                                data.put("location", finalSettings);
                                tempData.put(player, data);
                            }
                        }, 12);
                        setButton(new Button() {

                            @Override
                            public ItemStack getIcon() {
                                Material material;
                                // valueOf throws on a null name or on one that is not a Material
                                // constant, and either failure falls back to a grass block icon.
                                try {
                                    material = Material.valueOf(finalSettings.getType());
                                } catch (Exception e) {
                                    material = Material.GRASS_BLOCK;
                                }
                                return new ItemBuilder(material)
                                        .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + "Set Block Type")
                                        .setStringLore(List.of(
                                                "",
                                                ChatColor.GRAY + "Replace the block with another one!",
                                                ""
                                        ))
                                        .toItemStack();
                            }

                            @Override
                            public void onClick(ClickType clickType, InventoryClickEvent event) {
                                if (event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                                    player.sendMessage(ChatColor.RED + "Please replace the block!");
                                    return;
                                }
                                // Only the material name is stored; for example, clicking with a
                                // stack of DIAMOND_ORE stores "DIAMOND_ORE". The editor is then
                                // reopened so the icon, which reads the setting in getIcon, shows
                                // the new block.
                                finalSettings.setType(event.getCursor().getType().name());
                                player.sendMessage(ChatColor.GREEN + "Set block type to " + event.getCursor().getType().name());
                                openMineBlockCreate(player, finalType, finalSettings);
                            }
                        }, 13);
                        setButton(new Button() {
                            @Override
                            public ItemStack getIcon() {
                                Material material;
                                try {
                                    // Same fallback scheme as the block type, defaulting to a
                                    // redstone block icon.
                                    material = Material.valueOf(finalSettings.getTimeoutType());
                                } catch (Exception e) {
                                    material = Material.REDSTONE_BLOCK;
                                }
                                return new ItemBuilder(material)
                                        .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + "Set Timeout Block Type")
                                        .setStringLore(List.of(
                                                "",
                                                ChatColor.GRAY + "Replace the block with another one!",
                                                ""
                                        ))
                                        .toItemStack();
                            }

                            @Override
                            public void onClick(ClickType clickType, InventoryClickEvent event) {
                                if (event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                                    player.sendMessage(ChatColor.RED + "Please replace the block!");
                                    return;
                                }
                                // Stores the cursor material as the timeout block and reopens the
                                // editor to refresh the icon.
                                finalSettings.setTimeoutType(event.getCursor().getType().name());
                                player.sendMessage(ChatColor.GREEN + "Set timeout block type to " + event.getCursor().getType().name());
                                openMineBlockCreate(player, finalType, finalSettings);
                            }
                        }, 14);
                        // This button and the two at slots 23 and 24 only answer with a message
                        // and change no settings.
                        setButton(new Button() {
                            @Override
                            public ItemStack getIcon() {
                                return new ItemBuilder(Material.BLUE_STAINED_GLASS_PANE)
                                        .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + "Set Base Hologram")
                                        .setStringLore(List.of(
                                                "",
                                                ChatColor.GRAY + "Set the hologram that will be displayed when the block is mined!",
                                                ""
                                        ))
                                        .toItemStack();
                            }

                            @Override
                            public void onClick(ClickType clickType) {
                                player.sendMessage(ChatColor.RED + "Unsupported operation!");
                            }
                        }, 15);
                        setButton(new Button() {
                            @Override
                            public ItemStack getIcon() {
                                return new ItemBuilder(Material.REDSTONE)
                                        .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + "Set Timeout")
                                        .setStringLore(List.of(
                                                "",
                                                ChatColor.GRAY + "Set the timeout of the block!",
                                                ""
                                        ))
                                        .toItemStack();
                            }

                            @Override
                            public void onClick(ClickType clickType) {
                                player.sendMessage(ChatColor.RED + "Unsupported operation!");
                            }
                        }, 23);
                        setButton(new Button() {
                            @Override
                            public ItemStack getIcon() {
                                return new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                                        .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + "Set Timeout Hologram")
                                        .setStringLore(List.of(
                                                "",
                                                ChatColor.GRAY + "Set the hologram that will be displayed when the block is mined!",
                                                ""
                                        ))
                                        .toItemStack();
                            }

                            @Override
                            public void onClick(ClickType clickType) {
                                player.sendMessage(ChatColor.RED + "Unsupported operation!");
                            }
                        }, 24);
                    }
                }
            }
        }.setupInv();
    }

    /**
     * Shows seven MineBlocks per page in slots 10 to 16, with Back, main-menu and Next controls in
     * the bottom row. Any int page is accepted because it is clamped to the valid range.
     */
    public void openMineBlockList(Player player, int page) {
        new MenuBase(getPlugin(), "MineBlock List", player, 36) {
            @Override
            public void buildMenu() {
                // The qualified call reaches the enclosing mechanic's plugin from inside the
                // anonymous menu.
                MineBlockMechanic mechanic = MenuMechanic.this.getPlugin().getMineBlockMechanic();

                int curPage = page;
                // Ceiling division: 15 MineBlocks give 15 / 7 = 2, plus one for the remainder of
                // 1, so 3 pages; 14 give exactly 2.
                int maxPage = mechanic.getMineBlocks().size() / 7;
                if (mechanic.getMineBlocks().size() % 7 != 0) {
                    maxPage++;
                }
                // The upper clamp runs before the lower one. An empty list has maxPage 0, so it
                // ends on page 1 rather than page 0, which would make start -7.
                if (curPage > maxPage) {
                    curPage = maxPage;
                }
                if (curPage < 1) {
                    curPage = 1;
                }

                // Half-open index range of this page, cut at the list size: page 3 of 15 gives
                // start 14 and end 21 clamped to 15, so one entry.
                int start = (curPage-1) * 7;
                int end = start + 7;
                if (end > mechanic.getMineBlocks().size()) {
                    end = mechanic.getMineBlocks().size();
                }

                // Entries fill slots 10 through 16, at most seven, matching the page size.
                int i = 10;
                for(int j = start; j < end; j++) {
                    // finalJ is captured so each button keeps its own index; the MineBlock is
                    // looked up by that index when getIcon runs.
                    int finalJ = j;
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.GRASS_BLOCK)
                                    .setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + mechanic.getMineBlocks().get(finalJ).getIdentifier())
                                    .setStringLore(List.of(
                                            "",
                                            ChatColor.GRAY + "Not implemented yet!",
                                            ""
                                    ))
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            player.closeInventory();
                            player.sendMessage(ChatColor.RED + "Not implemented yet!");
                        }
                    }, i);
                    i++;
                }


                // Back appears only past the first page, so it cannot go below 1. finalCurPage
                // exists because curPage was reassigned and cannot be captured.
                if (curPage > 1) {
                    int finalCurPage = curPage;
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.ARROW)
                                    .setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Back")
                                    .setStringLore(List.of(
                                            "",
                                            ChatColor.GRAY + "Not implemented yet!",
                                            ""
                                    ))
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            openMineBlockList(player, finalCurPage - 1);
                        }
                    }, 29);
                }

                // Always present in the middle of the bottom row, between the page arrows at 29
                // and 33.
                setButton(new Button() {
                    @Override
                    public ItemStack getIcon() {
                        return new ItemBuilder(Material.BARRIER)
                                .setDisplayName("" + ChatColor.RED + ChatColor.BOLD + "Back to main menu")
                                .setStringLore(List.of(
                                        "",
                                        ChatColor.GRAY + "Not implemented yet!",
                                        ""
                                ))
                                .toItemStack();
                    }

                    @Override
                    public void onClick(ClickType clickType) {
                        openMainMenu(player);
                    }
                }, 31);

                // Next appears only before the last page, so it never leads past maxPage; with an
                // empty list both are 1 and it is hidden.
                if (curPage < maxPage) {
                    int finalCurPage = curPage;
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.ARROW)
                                    .setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Next")
                                    .setStringLore(List.of(
                                            "",
                                            ChatColor.GRAY + "Not implemented yet!",
                                            ""
                                    ))
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            openMineBlockList(player, finalCurPage + 1);
                        }
                    }, 33);
                }
            }
        }.setupInv();
    }
}
