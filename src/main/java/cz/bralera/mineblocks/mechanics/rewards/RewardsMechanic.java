/*
 * Keeps rewards for players who were offline when a mine block paid out, and hands them out when
 * they join. MineReward.claimReward calls addOfflineReward, which appends "mineblock|rewardId"
 * strings to a per-name entry in the shared RewardDataSettings map. onJoin resolves each entry
 * again through the mine block mechanic, claims it and drops the player's entry. The map is read
 * from YAML in init and written to rewards.yaml in terminate, and the join listener is registered
 * only after loading and unregistered before saving.
 */
package cz.bralera.mineblocks.mechanics.rewards;

import cz.bralera.common.auxdatalib.AuxData;
import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.VarTypes;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.common.auxdatalib.model.meta.VariableType;
import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.mineblocks.MineBlocksPlugin;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MineBlock;
import cz.bralera.mineblocks.mechanics.rewards.models.MineReward;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.jetbrains.annotations.NotNull;

public class RewardsMechanic extends AServersideMechanic<MineBlocksPlugin> {
    /**
     * Used by the nested settings class to log a failed YAML load.
     */
    private static final Logger log = LogManager.getLogger("MineBlocks - Rewards");
    /**
     * Folder under the plugin data folder; load and save both do nothing when it is missing, and
     * save writes rewards.yaml inside it.
     */
    private File rewardsDir;
    /**
     * Single in-memory store of pending rewards, changed by onJoin and addOfflineReward and
     * written out by save.
     */
    private final RewardDataSettings rewardData = new RewardDataSettings();

    public RewardsMechanic(@NotNull MineBlocksPlugin plugin) {
        super(plugin, "Rewards Mechanic");
        this.rewardsDir = new File(getPlugin().getDataFolder(), "offline_rewards");
        // Creating the folder up front lets the later existence checks pass; if mkdirs fails only
        // an error is logged, and offline rewards are then neither loaded nor saved.
        if (!this.rewardsDir.exists()) {
            if (!this.rewardsDir.mkdirs())
                getPlugin().getPluginLogger().error("Failed to create rewards directory!");
        }
    }

    @Override
    public void init() {
        loadOfflineRewards();
        registerBukkitListener();
    }

    @Override
    public void terminate() {
        unregisterBukkitListener();
        saveOfflineRewards();
    }

    @Override
    public void reload() {
        // Saving before loading means rewards queued since start are written to disk before being
        // read again rather than dropped.
        terminate();
        init();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        if (getRewardData() == null) return;
        // Entries are keyed by player name, so the lookup matches the name stored when the reward
        // was queued.
        if (getRewardData().getRewardPlayers().containsKey(player.getName())) {
            player.sendMessage("§aYou have offline rewards from MineBlocks!");
            RewardDataSettings.RewardPlayerSettings rewards = getRewardData().getRewardPlayers().get(player.getName());
            for (String reward : rewards.getMineBlock()) {
                // Each entry is "mineblock|rewardId", and "|" is a regex metacharacter, hence the
                // escaped split. An entry like "gold|" splits into one part and "a|b|c" into
                // three, so both are skipped.
                if (!reward.contains("|")) continue ;
                String[] split = reward.split("\\|");
                if (split.length != 2) continue ;
                String rawMineBlock = split[0];
                String rawReward = split[1];
                // The block and reward are resolved by identifier at join time, so a block or
                // reward removed since queuing is reported to the player and skipped.
                MineBlock mineBlock = getPlugin().getMineBlockMechanic().getMineBlock(rawMineBlock);
                if (mineBlock == null) {
                    player.sendMessage("§cMineBlock " + rawMineBlock + " no longer exist!");
                    continue ;
                }
                MineReward mineReward = mineBlock.getRewards().stream().filter(r -> r.getIdentifier().equals(rawReward)).findFirst().orElse(null);
                if (mineReward == null) {
                    player.sendMessage("§cReward " + rawReward + " no longer exist!");
                    continue ;
                }
                // claim takes a list of names, so a one-element list pays just this player.
                ArrayList<String> players = new ArrayList<>();
                players.add(player.getName());
                mineReward.claim(players, mineBlock);
                player.sendMessage("§aYou have claimed reward " + rawReward + " from MineBlock " + rawMineBlock + "!");
            }
            // The whole entry is removed after the loop, including lines that were skipped or
            // could not be resolved, so those are not retried on a later join.
            getRewardData().getRewardPlayers().remove(player.getName());
        }
    }

    /**
     * Appends one "mineblock|rewardid" line per named player, creating the entry when absent;
     * queuing the same reward twice stores it twice, and onJoin then claims it twice.
     */
    public void addOfflineReward(ArrayList<String> players, String mineblock, String rewardid) {
        for (String player : players) {
            RewardDataSettings.RewardPlayerSettings reward = new RewardDataSettings.RewardPlayerSettings();
            if (getRewardData().getRewardPlayers().containsKey(player))
                reward = getRewardData().getRewardPlayers().get(player);
            reward.getMineBlock().add(mineblock + "|" + rewardid);
            getRewardData().getRewardPlayers().put(player, reward);
        }
    }

    public void loadOfflineRewards() {
        if (!this.rewardsDir.exists()) return;
        this.rewardData.load(getPlugin());
    }

    /**
     * Does nothing when the folder is missing; otherwise writes the current map through
     * RewardDataSettings.save.
     */
    public void saveOfflineRewards() {
        if (!this.rewardsDir.exists()) return;
        for (Map.Entry<String, RewardDataSettings.RewardPlayerSettings> entry : getRewardData().getRewardPlayers().entrySet()) {
            this.rewardData.getRewardPlayers().put(entry.getKey(), entry.getValue());
        }
        this.rewardData.save();
    }

    public File getRewardsDir() {
        return rewardsDir;
    }

    public RewardDataSettings getRewardData() {
        return rewardData;
    }

    /**
     * Reward kinds that MineReward.claim switches on; each carries a lowercase identifier string.
     */
    public enum RewardType {
        MONEY("money"),
        ITEM("item"),
        COMMAND("command"),
        CHAT("chat"),
        CONSOLE("console");

        private final String identifier;

        RewardType(String identifier) {
            this.identifier = identifier;
        }

        public String getIdentifier() {
            return identifier;
        }
    }

    /**
     * Non-static inner class because save needs the outer rewardsDir. The annotated map is what
     * encode and decode read and write under the key "players", one RewardPlayerSettings per
     * player name.
     */
    public class RewardDataSettings implements IUseCodec {
        @VariableKey("players")
        @VariableType(value = VarTypes.MAP_OF_GENERICS, type = RewardPlayerSettings.class)
        private HashMap<String, RewardPlayerSettings> rewardPlayers = new HashMap<>();

        public RewardDataSettings() {

        }

        /**
         * Decodes the plugin's configuration when present; otherwise asks storage for
         * offline_rewards/rewards.yaml through provideYaml and prepares it. A failure there is
         * logged and leaves the map unchanged, as does a config whose data is null.
         */
        public void load(@NotNull MineBlocksPlugin plugin) {
            plugin.getConfiguration()
                    .or(() -> {
                        try {
                            return Optional.of(plugin.getStorage()
                                    .provideYaml("resources/rewards", "offline_rewards/rewards.yaml", false).prepare());
                        } catch (Exception e) {
                            log.error("Couldn't provide configuration", e);
                            return Optional.empty();
                        }
                    })
                    .ifPresent(config -> {
                        AuxData data = config.getData();
                        if (data == null) return;
                        this.decode(data);
                    });
        }


        /**
         * Encodes the map and saves it as rewards.yaml inside rewardsDir; an IOException only
         * prints a stack trace, so the caller never learns the save failed.
         */
        public void save() {
            try {
                ((YamlConfiguration) encode().getType()).save(new File(rewardsDir, "rewards.yaml"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * save casts encode().getType() to YamlConfiguration, which depends on this returning
         * YAML.
         */
        @Override
        public @NotNull AuxData.Type getDefaultDataType() {
            return AuxData.Type.YAML;
        }

        public HashMap<String, RewardPlayerSettings> getRewardPlayers() {
            return rewardPlayers;
        }

        public void setRewardPlayers(HashMap<String, RewardPlayerSettings> rewardPlayers) {
            this.rewardPlayers = rewardPlayers;
        }

        /**
         * Per-player list of queued "mineblock|rewardId" strings, stored under the key "blockId".
         */
        public static class RewardPlayerSettings implements IUseCodec {
            @VariableKey("blockId")
            @VariableType(VarTypes.ARRAY)
            private ArrayList<String> mineBlock = new ArrayList<>();

            @Override
            public @NotNull AuxData.Type getDefaultDataType() {
                return AuxData.Type.YAML;
            }

            public void setMineBlock(ArrayList<String> mineBlock) {
                this.mineBlock = mineBlock;
            }

            public ArrayList<String> getMineBlock() {
                return mineBlock;
            }
        }
    }
}
