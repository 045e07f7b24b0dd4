/*
 * Loads, persists and serves the plugin's mine blocks. init() seeds a disabled example definition
 * when the mineblocks folder is first created and makes the data folder. It then calls
 * loadMineBlocks(), which builds MineBlock objects from each definition YAML, overlays saved
 * health, last-destroyed time and per-player counts from the data folder, and places the blocks.
 * Last, init() registers one per-player hologram template per block. saveMineBlocks() writes that
 * runtime state back, and reload() is terminate() followed by init(). MineBlockSettings and
 * MineBlockData are the codec-mapped shapes of the two YAML files, and the getPlacement overloads
 * rank players by mined blocks.
 */
package cz.bralera.mineblocks.mechanics.mineblock;

import cz.bralera.common.auxdatalib.AuxData;
import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.VarTypes;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.common.auxdatalib.model.meta.VariableType;
import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.provider.builders.ItemBuilder;
import cz.bralera.core.provider.util.BlockUtil;
import cz.bralera.core.provider.util.ItemUtil;
import cz.bralera.core.services.hologram.HologramTemplate;
import cz.bralera.mineblocks.MineBlocksPlugin;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MineBlock;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MinePlayer;
import cz.bralera.mineblocks.mechanics.rewards.RewardsMechanic;
import cz.bralera.mineblocks.mechanics.rewards.models.MineReward;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

import me.clip.placeholderapi.PlaceholderAPI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MineBlockMechanic extends AServersideMechanic<MineBlocksPlugin> {

    /**
     * Shared by the inner settings and data classes, which log their load failures through it.
     */
    private static final Logger log = LogManager.getLogger("MineBlocks");

    /**
     * Folder holding one definition YAML per mine block; the file name without .yaml becomes the
     * block's identifier. Set in init() and used by MineBlockSettings.save.
     */
    private File blocksDir;
    /**
     * Folder holding each block's runtime state, one YAML per identifier, written by
     * MineBlockData.save and read back in loadMineBlocks.
     */
    private File dataDir;

    /**
     * Holds only enabled blocks whose materials and world resolved; cleared and refilled by each
     * loadMineBlocks() call and handed out live by getMineBlocks().
     */
    private ArrayList<MineBlock> mineBlocks = new ArrayList<>();


    public MineBlockMechanic(@NotNull MineBlocksPlugin plugin) {
        super(plugin, "Mine Block Handler");
    }

    @Override
    public void init() {
        // The example definition is written only when this folder is missing, so a reload or an
        // existing but empty folder does not regenerate it.
        this.blocksDir = new File(getPlugin().getDataFolder(), "mineblocks");
        if (!this.blocksDir.exists()) {
            if (!this.blocksDir.mkdirs()) getPlugin().getPluginLogger().error("Failed to create mineblocks directory!");

            MineBlockSettings mineBlockSettings = new MineBlockSettings();
            // Saved disabled, so loadMineBlocks logs a warning and skips it until the file is
            // edited to enable it.
            mineBlockSettings.setEnabled(false);

            MineBlockSettings.Hologram baseHologram = new MineBlockSettings.Hologram();
            baseHologram.getLines().add("&a&lDefault MineBlock");
            // The placeholder names embed the same identifier, DefaultMineBlock, that save() below
            // uses as the file name.
            baseHologram.getLines().add("%emineblocks_DefaultMineBlock_health%/%emineblocks_DefaultMineBlock_maxHealth%");
            baseHologram.getLines().add("");
            baseHologram.getLines().add("1. %emineblocks_DefaultMineBlock_placement_1% - %emineblocks_DefaultMineBlock_placement_1_value%");
            baseHologram.getLines().add("2. %emineblocks_DefaultMineBlock_placement_2% - %emineblocks_DefaultMineBlock_placement_2_value%");
            baseHologram.getLines().add("3. %emineblocks_DefaultMineBlock_placement_3% - %emineblocks_DefaultMineBlock_placement_3_value%");
            baseHologram.getLines().add("");
            baseHologram.getLines().add("&fYour mined blocks: %emineblocks_DefaultMineBlock_minedBlocks%");
            baseHologram.getLines().add("");


            // base and timeout are the only hologram keys loadMineBlocks reads; any other key is
            // ignored.
            mineBlockSettings.getHologram().put("base", baseHologram);

            MineBlockSettings.Hologram timeoutHologram = new MineBlockSettings.Hologram();
            timeoutHologram.getLines().add("&a&lDefault MineBlock");
            timeoutHologram.getLines().add("");
            timeoutHologram.getLines().add("Reset in %emineblocks_DefaultMineBlock_timeoutFormat%");
            timeoutHologram.getLines().add("");
            mineBlockSettings.getHologram().put("timeout", timeoutHologram);

            MineBlockSettings.Reward rewardItem = new MineBlockSettings.Reward();
            // Item rewards are stored as a string blob from ItemUtil and turned back into an
            // ItemStack with ItemUtil.getItem during load.
            rewardItem.reward = ItemUtil.itemToStringBlob(new ItemBuilder(Material.DIAMOND).setDisplayName("DIAMONDS!!").setAmount(2).toItemStack());
            rewardItem.chance = 50;
            rewardItem.rewardPoints = "10-100";
            rewardItem.rewardType = "item";

            MineBlockSettings.Reward chatReward = new MineBlockSettings.Reward();
            chatReward.reward = "You have mined a block!";
            chatReward.chance = 100;
            chatReward.rewardPosition = "1-3";
            chatReward.rewardType = "chat";

            mineBlockSettings.getRewards().put("rewardItem", rewardItem);
            mineBlockSettings.getRewards().put("chatReward", chatReward);


            // Writes DefaultMineBlock.yaml into the outer blocksDir, which is why it runs after
            // the folder is created above.
            mineBlockSettings.save("DefaultMineBlock");
        }

        this.dataDir = new File(getPlugin().getDataFolder(), "data");
        if (!this.dataDir.exists() && !this.dataDir.mkdirs())
            getPlugin().getPluginLogger().error("Failed to create data directory!");

        // Must run after both folders are set, since loadMineBlocks returns early while either is
        // null or missing.
        loadMineBlocks();

        // Clears every template in the shared hologram service before adding one per loaded block,
        // so a reload does not leave duplicates for the same blocks.
        getPlugin().getHologramService().getTemplates().clear();
        for (MineBlock mineBlock : mineBlocks) {
            HologramTemplate hologramTemplate = new HologramTemplate();
            // Runs for each viewing player: it resets the lines, then uses the timeout lines while
            // the block is timed out and has any, otherwise the base lines, with PlaceholderAPI
            // resolving each line for that player.
            hologramTemplate.addConsumer((player, template) -> {
                template.resetLines();

                if (mineBlock.isTimeOut() && !mineBlock.getTimeoutHologramLines().isEmpty()) {
                    for (String hologramLine : mineBlock.getTimeoutHologramLines()) {
                        template.addLine(PlaceholderAPI.setPlaceholders(player, hologramLine));
                    }
                } else {
                    for (String hologramLine : mineBlock.getBaseHologramLines()) {
                        template.addLine(PlaceholderAPI.setPlaceholders(player, hologramLine));
                    }
                }
            });

            // One block above the block's centre as BlockUtil computes it; the clone keeps add()
            // from changing the location object BlockUtil returned.
            hologramTemplate.setLocation(BlockUtil.toCenterLocation(mineBlock.getLocation()).clone().add(0, 1, 0));
            getPlugin().getHologramService().getTemplates().add(hologramTemplate);
        }
    }

    @Override
    public void terminate() {
        // Only saves; the blocks and hologram templates stay in memory until init() replaces them.
        saveMineBlocks();
    }

    @Override
    public void reload() {
        // Saving first keeps health and player counts from being lost when init() rebuilds the
        // list from disk.
        terminate();
        init();
    }


    public void loadMineBlocks() {
        // Called before init() sets the folders, or with either folder missing, this does nothing
        // and keeps the current list.
        if (this.blocksDir == null || this.dataDir == null || !this.blocksDir.exists() || !this.dataDir.exists())
            return;

        this.mineBlocks.clear();
        log.info("Loading MineBlocks...");
        // Each file becomes one block; every failed check below logs and continues with the next
        // file, so one bad definition doesn't stop the others.
        for (File file : this.blocksDir.listFiles()) {
            if (file.isDirectory()) continue;

            log.info("Loading MineBlock " + file.getName().replace(".yaml", "") + "...");

            MineBlockSettings mineBlockSettings = new MineBlockSettings();
            mineBlockSettings.load(getPlugin(), file.getName(), false);

            if (!mineBlockSettings.isEnabled()) {
                log.warn("MineBlock " + file.getName().replace(".yaml", "") + " is disabled!");
                continue;
            }

            MineBlock mineBlock = new MineBlock(getPlugin(), file, mineBlockSettings);
            // Health starts full here and is replaced by the saved value only when a data file for
            // this identifier exists.
            mineBlock.setMaxHealth(mineBlockSettings.getMaxHealth());
            mineBlock.setHealth(mineBlockSettings.getMaxHealth());

            mineBlock.setTimeout(mineBlockSettings.getTimeout());

            try {
                // Material.valueOf needs the exact enum constant name, e.g. STONE; a lowercase or
                // unknown name throws and the block is skipped.
                mineBlock.setType(Material.valueOf(mineBlockSettings.getType()));
            } catch (Exception e) {
                log.error("Couldn't load MineBlock " + file.getName().replace(".yaml", "") + " because the material " + mineBlockSettings.getType() + " doesn't exist!");
                continue;
            }

            try {
                // A null timeoutType leaves the block's timeout material unset; only a present but
                // unknown name skips the block.
                if (mineBlockSettings.getTimeoutType() != null)
                    mineBlock.setTimeoutType(Material.valueOf(mineBlockSettings.getTimeoutType()));
            } catch (Exception e) {
                log.error("Couldn't load MineBlock " + file.getName().replace(".yaml", "") + " because the timeout material " + mineBlockSettings.getTimeoutType() + " doesn't exist!");
                continue;
            }

            try {
                // A world that isn't loaded fails the null check, so the block is skipped here.
                mineBlock.setLocation(new Location(Objects.requireNonNull(Bukkit.getWorld(mineBlockSettings.getWorldName())), mineBlockSettings.getX(), mineBlockSettings.getY(), mineBlockSettings.getZ()));
            } catch (Exception e) {
                log.error("Couldn't load MineBlock " + file.getName().replace(".yaml", "") + " because the world " + mineBlockSettings.getWorldName() + " doesn't exist!");
                continue;
            }


            // Keys match ignoring case, so Base or TIMEOUT also work; lines are appended in the
            // order the list holds them.
            for (Map.Entry<String, MineBlockSettings.Hologram> hologramEntry : mineBlockSettings.getHologram().entrySet()) {
                if (hologramEntry.getKey().equalsIgnoreCase("base")) {
                    for (String line : hologramEntry.getValue().getLines()) {
                        mineBlock.getBaseHologramLines().add(line);
                    }
                } else if (hologramEntry.getKey().equalsIgnoreCase("timeout")) {
                    for (String line : hologramEntry.getValue().getLines()) {
                        mineBlock.getTimeoutHologramLines().add(line);
                    }
                }
            }

            // Unlike the checks above, each continue in this loop skips only the current reward,
            // and the block is still added with its remaining rewards.
            for (Map.Entry<String, MineBlockSettings.Reward> rewardEntry : mineBlockSettings.getRewards().entrySet()) {
                MineReward reward = new MineReward(rewardEntry.getKey());

                RewardsMechanic.RewardType type = null;
                try {
                    // A missing rewardType makes toUpperCase throw, which lands in the same catch
                    // as an unknown type name.
                    type = RewardsMechanic.RewardType.valueOf(rewardEntry.getValue().rewardType.toUpperCase());
                } catch (Exception ex) {
                    log.error("Couldn't load MineBlock " + file.getName().replace(".yaml", "") + " because the reward type " + rewardEntry.getValue().rewardType + " doesn't exist!");
                    continue;
                }
                reward.setRewardType(type);

                // The enum check has already passed, so these string comparisons only pick how the
                // reward text is converted; any other valid type reaches the shared setters below
                // with no reward value set.
                if (rewardEntry.getValue().rewardType.equalsIgnoreCase("command") ||
                        rewardEntry.getValue().rewardType.equalsIgnoreCase("console") ||
                        rewardEntry.getValue().rewardType.equalsIgnoreCase("chat")) {
                    reward.setReward(rewardEntry.getValue().reward);
                } else if (rewardEntry.getValue().rewardType.equalsIgnoreCase("item")) {
                    ItemStack itemStack = null;
                    try {
                        // Both a throwing decode and a null result drop this reward.
                        itemStack = ItemUtil.getItem(rewardEntry.getValue().reward);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        log.error("Couldn't load MineBlock " + file.getName().replace(".yaml", "") + " because the rewardItem is not a valid item!");
                        continue;
                    }
                    if (itemStack == null) {
                        log.error("Couldn't load MineBlock " + file.getName().replace(".yaml", "") + " because the rewardItem is not a valid item!");
                        continue;
                    }

                    reward.setReward(itemStack);
                } else if (rewardEntry.getValue().rewardType.equalsIgnoreCase("money")) {
                    try {
                        // For example, reward 250.5 becomes the double 250.5, while text such as
                        // ten fails to parse and drops the reward.
                        reward.setReward(Double.parseDouble(rewardEntry.getValue().reward));
                    } catch (Exception ex) {
                        log.error("Couldn't load MineBlock " + file.getName().replace(".yaml", "") + " because the reward " + rewardEntry.getValue().reward + " is not a number!");
                        continue;
                    }
                }

                // Range strings such as 1-3 or 10-100 are passed on to MineReward unparsed.
                reward.setRewardPosition(rewardEntry.getValue().rewardPosition);
                reward.setRewardPoints(rewardEntry.getValue().rewardPoints);

                // -1 is the field default meaning chance was absent from the YAML; MineReward then
                // keeps its own chance value.
                if (rewardEntry.getValue().chance != -1) reward.setChance(rewardEntry.getValue().chance);

                mineBlock.getRewards().add(reward);
            }

            this.mineBlocks.add(mineBlock);
        }

        // Runtime state is applied after all definitions are loaded, since each data file is
        // matched by identifier against the finished list.
        for (File file : this.dataDir.listFiles()) {
            if (file.isDirectory()) continue;

            MineBlockData mineBlockData = new MineBlockData();
            mineBlockData.load(getPlugin(), file.getName(), false);

            // Matching ignores case; data files whose block is disabled, invalid or removed are
            // read and then ignored.
            MineBlock mineBlock = getMineBlock(file.getName().replace(".yaml", ""));
            if (mineBlock != null) {
                mineBlock.setHealth(mineBlockData.getHealth());
                mineBlock.setLastDestroyed(mineBlockData.getLastDestroyed());
                for (Map.Entry<String, MineBlockData.PlayerData> entry : mineBlockData.getPlayers().entrySet()) {
                    // Each player entry, keyed by name, becomes a MinePlayer holding only its
                    // mined-block count.
                    MinePlayer data = new MinePlayer(entry.getKey());
                    data.setBlocksBroken(entry.getValue().minedBlocks);
                    mineBlock.addPlayerData(entry.getKey(), data);
                }
            }
        }

        // Blocks are placed once their saved state is applied, so a block still timed out shows
        // its timeout type.
        for (MineBlock mineBlock : this.mineBlocks) mineBlock.load();

        // Refreshes command arguments so they reflect the identifiers just loaded.
        getPlugin().getCommandsMechanic().refreshCommandArguments();
    }

    public void saveMineBlocks() {
        for (MineBlock mineBlock : this.mineBlocks) {
            // The block's own save runs first; the data object below is rebuilt from scratch, so
            // players removed in memory also disappear from the file.
            mineBlock.save();

            MineBlockData mineBlockData = new MineBlockData();
            mineBlockData.setHealth(mineBlock.getHealth());
            mineBlockData.setLastDestroyed(mineBlock.getLastDestroyed());

            for (Map.Entry<String, MinePlayer> entry : mineBlock.getPlayerData().entrySet()) {
                MineBlockData.PlayerData playerData = new MineBlockData.PlayerData();
                playerData.setMinedBlocks(entry.getValue().getBlocksBroken());
                mineBlockData.getPlayers().put(entry.getKey(), playerData);
            }

            // Overwrites the data file named after the identifier, the same name loadMineBlocks
            // matches on.
            mineBlockData.save(mineBlock.getIdentifier());
            log.info("Saved MineBlock " + mineBlock.getIdentifier());
        }
    }

    /**
     * The inner class needs an outer instance for its blocksDir, so code outside this class
     * obtains settings through here.
     */
    public MineBlockSettings createSettings() {
        return new MineBlockSettings();
    }

    @Nullable
    public MineBlock getMineBlock(String identifier) {
        for (MineBlock mineBlock : this.mineBlocks) {
            if (mineBlock.getIdentifier().equalsIgnoreCase(identifier)) return mineBlock;
        }

        return null;
    }

    @Nullable
    public Map.Entry<String, MinePlayer> getPlacement(@NotNull MineBlock mineBlock, int i) {
        // Sorts by mined blocks, highest first; e.g. counts A=5, B=12, C=7 give B, C, A, so i=2
        // returns C's entry and i=4 returns null. i is 1-based and must be at least 1.
        List<Map.Entry<String, MinePlayer>> list = mineBlock.getPlayerData().entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.comparingInt(MinePlayer::getBlocksBroken).reversed())).toList();
        if (list.size() < i) return null;

        return list.get(i - 1);
    }

    /**
     * Returns the 1-based rank of name, compared ignoring case, in the same ordering; with the
     * counts above, a gives 3 and an unknown name gives 0.
     */
    public int getPlacement(@NotNull MineBlock mineblock, String name) {
        List<Map.Entry<String, MinePlayer>> list = mineblock.getPlayerData().entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.comparingInt(MinePlayer::getBlocksBroken).reversed())).toList();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().getName().equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    public File getBlocksDir() {
        return blocksDir;
    }

    public File getDataDir() {
        return dataDir;
    }

    public ArrayList<MineBlock> getMineBlocks() {
        return mineBlocks;
    }

    /**
     * Shape of a definition file; Lombok generates the accessors, and IUseCodec's decode and
     * encode map each field by its VariableKey path, the location keys sharing one prefix.
     */
    @Getter
    @Setter
    public class MineBlockSettings implements IUseCodec {

        @VariableKey("enabled")
        private boolean enabled = true;

        @VariableKey("maxHealth")
        private int maxHealth = 100;

        @VariableKey("location.world")
        private String worldName = "world";

        @VariableKey("type")
        private String type = "STONE";

        /**
         * null means no separate timeout material; loadMineBlocks then leaves the block's timeout
         * type unset.
         */
        @VariableKey("timeoutType")
        private String timeoutType = null;

        /**
         * Passed to MineBlock.setTimeout unchanged; its unit is decided there.
         */
        @VariableKey("timeout")
        private int timeout = 60;

        @VariableKey("location.x")
        private double x = 0;

        @VariableKey("location.y")
        private double y = 0;

        @VariableKey("location.z")
        private double z = 0;

        /**
         * Keyed by reward name, which loadMineBlocks passes to the MineReward constructor.
         */
        @VariableKey("rewards")
        @VariableType(value = VarTypes.MAP_OF_GENERICS, type = Reward.class)
        private HashMap<String, Reward> rewards = new HashMap<>();

        /**
         * Keyed by hologram name; loadMineBlocks uses only base and timeout.
         */
        @VariableKey("holograms")
        @VariableType(value = VarTypes.MAP_OF_GENERICS, type = Hologram.class)
        private HashMap<String, Hologram> hologram = new HashMap<>();

        public void load(@NotNull MineBlocksPlugin plugin, @NotNull String fileName, boolean hasDefault) {
            // Optional.or uses the YAML provider under mineblocks/ only when getConfiguration() is
            // empty; a provider failure or a null data tree is logged and leaves every field at
            // its default.
            plugin.getConfiguration().or(() -> {
                try {
                    return Optional.of(plugin.getStorage().provideYaml("resources/mineblocks", "mineblocks/" + fileName, hasDefault).prepare());
                } catch (Exception e) {
                    log.error("Couldn't provide configuration", e);
                    return Optional.empty();
                }
            }).ifPresent(config -> {
                AuxData data = config.getData();
                if (data == null) {
                    log.error("Couldn't load MineBlock " + fileName.replace(".yaml", ""));
                    return;
                }
                decode(data);
            });
        }

        public void save(@NotNull String identifier) {
            try {
                ((YamlConfiguration) encode().getType()).save(new File(blocksDir, identifier + ".yaml"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public AuxData.@NotNull Type getDefaultDataType() {
            return AuxData.Type.YAML;
        }

        /**
         * No accessors: loadMineBlocks and init read and write these private fields directly,
         * which Java allows within the enclosing class. Values stay as raw strings until
         * loadMineBlocks converts them by rewardType.
         */
        public static class Reward implements IUseCodec {
            @VariableKey("rewardType")
            private String rewardType;

            @VariableKey("reward")
            private String reward;

            @VariableKey("rewardPoints")
            private String rewardPoints;

            @VariableKey("rewardPosition")
            private String rewardPosition;

            @VariableKey("chance")
            private int chance = -1;

            @Override
            public AuxData.@NotNull Type getDefaultDataType() {
                return AuxData.Type.YAML;
            }
        }

        /**
         * Lines keep colour codes and placeholders as written; they are resolved per player only
         * when the hologram is shown.
         */
        @Getter
        public static class Hologram implements IUseCodec {
            @VariableKey("lines")
            @VariableType(VarTypes.ARRAY)
            private ArrayList<String> lines = new ArrayList<>();

            @Override
            public AuxData.@NotNull Type getDefaultDataType() {
                return AuxData.Type.YAML;
            }
        }
    }

    /**
     * Shape of a runtime state file, one per block identifier in the data folder, rebuilt from the
     * live block on every save.
     */
    @Getter @Setter
    public class MineBlockData implements IUseCodec {

        /**
         * The default 100 applies when a data file lacks health, regardless of the block's
         * maxHealth.
         */
        @VariableKey("health")
        private int health = 100;

        /**
         * Declared as LONG so the codec keeps the full 64-bit value.
         */
        @VariableKey("lastDestroyed")
        @VariableType(VarTypes.LONG)
        private long lastDestroyed = 0;

        /**
         * Keyed by player name, the same names that getPlacement compares.
         */
        @VariableKey("players")
        @VariableType(value = VarTypes.MAP_OF_GENERICS, type = PlayerData.class)
        private HashMap<String, PlayerData> players = new HashMap<>();

        public void load(@NotNull MineBlocksPlugin plugin, @NotNull String fileName, boolean hasDefault) {
            // Same fallback pattern as the settings loader, but reading under data/.
            plugin.getConfiguration().or(() -> {
                try {
                    return Optional.of(plugin.getStorage().provideYaml("resources/data", "data/" + fileName, hasDefault).prepare());
                } catch (Exception e) {
                    log.error("Couldn't provide configuration", e);
                    return Optional.empty();
                }
            }).ifPresent(config -> {
                AuxData data = config.getData();
                if (data == null) {
                    log.error("Couldn't load MineBlock " + fileName.replace(".yaml", ""));
                    return;
                }
                decode(data);
            });
        }

        public void save(@NotNull String identifier) {
            try {
                ((YamlConfiguration) encode().getType()).save(new File(dataDir, identifier + ".yaml"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public AuxData.@NotNull Type getDefaultDataType() {
            return AuxData.Type.YAML;
        }

        /**
         * Only a setter is generated; loadMineBlocks reads minedBlocks directly.
         */
        @Setter
        public static class PlayerData implements IUseCodec {

            @VariableKey("minedBlocks")
            private int minedBlocks = 0;


            @Override
            public AuxData.@NotNull Type getDefaultDataType() {
                return AuxData.Type.YAML;
            }
        }
    }
}
