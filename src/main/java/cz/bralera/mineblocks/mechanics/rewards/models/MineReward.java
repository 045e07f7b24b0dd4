/*
 * Describes one reward a mine block can pay out and decides who gets it. claimReward picks players
 * either by blocks broken (rewardPoints) or by placement from getPlacement (rewardPosition), thins
 * them by the percentage chance, then pays online players through claim and queues offline ones
 * with RewardsMechanic.addOfflineReward. claim acts by rewardType on the untyped reward value,
 * casting it to a String, ItemStack or Double as the type requires. Setters return the instance
 * for chaining, except those for points and position.
 */
package cz.bralera.mineblocks.mechanics.rewards.models;

import cz.bralera.mineblocks.mechanics.mineblock.block.models.MineBlock;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MinePlayer;
import cz.bralera.mineblocks.mechanics.rewards.RewardsMechanic;

import java.util.ArrayList;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MineReward {
    private final String identifier;
    private RewardsMechanic.RewardType rewardType;
    /**
     * Only one selector is used: rewardPoints wins when both are set, and claimReward logs and
     * pays nobody when neither is.
     */
    private String rewardPoints = null;
    private String rewardPosition = null;
    /**
     * Text for COMMAND, CHAT and CONSOLE, an ItemStack for ITEM and a Double for MONEY, matching
     * how claim casts or converts it.
     */
    private Object reward = null;
    /**
     * Percentage; the default of 100 skips the random roll entirely, and any value above 100 keeps
     * every player since the roll never exceeds it.
     */
    private int chance = 100;

    public MineReward(String identifier) {
        this.identifier = identifier;
    }

    // This method is used to claim the reward for all players that meet the requirements
    public MineReward claimReward(MineBlock mineblock) {
        ArrayList<String> players = new ArrayList<>();
        // Without a reward value nothing can be paid, so it logs and returns before selecting
        // anyone.
        if (reward == null) {
            mineblock.getPlugin().getPluginLogger().info("Invalid reward for reward " + identifier + " in mineblock " + mineblock.getIdentifier() + "!");
            return this;
        }

        if (rewardPoints != null) {
            // -1 marks an unset bound: "5" gives min 5 and max -1, meaning at least 5 blocks with
            // no upper limit; "5-10" means 5 to 10 inclusive, and "10-5" is rejected.
            int minBlocks = -1;
            int maxBlocks = -1;
            if (rewardPoints.contains("-")) {
                try {
                    minBlocks = Integer.parseInt(rewardPoints.split("-")[0]);
                    // The -1 limit keeps a trailing empty part, so "5-" yields an empty string
                    // that fails parsing and is logged instead of indexing past the array. A
                    // leading dash such as "-5" fails on the empty first part.
                    maxBlocks = Integer.parseInt(rewardPoints.split("-", -1)[1]);
                } catch (NumberFormatException e) {
                    mineblock.getPlugin().getPluginLogger().info("Invalid reward points format for reward " + identifier + " in mineblock " + mineblock.getIdentifier() + "! Use format: rewardPoints: <minBlocks> or <minBlocks>-<maxBlocks>");
                    return this;
                }
                if (minBlocks > maxBlocks) {
                    mineblock.getPlugin().getPluginLogger().info("Invalid reward points format for reward " + identifier + " in mineblock " + mineblock.getIdentifier() + "! Use format: rewardPoints: <minBlocks> or <minBlocks>-<maxBlocks>");
                    return this;
                }
            } else {
                try {
                    minBlocks = Integer.parseInt(rewardPoints);
                } catch (NumberFormatException e) {
                    mineblock.getPlugin().getPluginLogger().info("Invalid reward points format for reward " + identifier + " in mineblock " + mineblock.getIdentifier() + "! Use format: rewardPoints: <minBlocks> or <minBlocks>-<maxBlocks>");
                    return this;
                }
            }

            for (MinePlayer value : mineblock.getPlayerData().values()) {
                if (!(value.getBlocksBroken() >= minBlocks)) continue;
                // maxBlocks of -1 disables the upper check, as in the single-value form.
                if (!(value.getBlocksBroken() <= maxBlocks || maxBlocks == -1)) continue;
                players.add(value.getName());
            }
        } else if (rewardPosition != null) {
            int minPosition = -1;
            // A single value selects exactly that placement; a range such as "1-3" selects
            // placements 1 through 3 inclusive, and a reversed range is rejected as above.
            int maxPosition = -1;

            if (rewardPosition.contains("-")) {
                try {
                    minPosition = Integer.parseInt(rewardPosition.split("-")[0]);
                    maxPosition = Integer.parseInt(rewardPosition.split("-", -1)[1]);
                } catch (NumberFormatException e) {
                    mineblock.getPlugin().getPluginLogger().info("Invalid reward position format for reward " + identifier + " in mineblock " + mineblock.getIdentifier() + "! Use format: rewardPosition: <minPosition> or <minPosition>-<maxPosition>");
                    return this;
                }
                if (minPosition > maxPosition) {
                    mineblock.getPlugin().getPluginLogger().info("Invalid reward position format for reward " + identifier + " in mineblock " + mineblock.getIdentifier() + "! Use format: rewardPosition: <minPosition> or <minPosition>-<maxPosition>");
                    return this;
                }
            } else {
                try {
                    minPosition = Integer.parseInt(rewardPosition);
                } catch (NumberFormatException e) {
                    mineblock.getPlugin().getPluginLogger().info("Invalid reward position format for reward " + identifier + " in mineblock " + mineblock.getIdentifier() + "! Use format: rewardPosition: <minPosition> or <minPosition>-<maxPosition>");
                    return this;
                }
            }

            for (MinePlayer value : mineblock.getPlayerData().values()) {
                // Placement is requested from the mine block mechanic for each player with data in
                // this block.
                int position = mineblock.getPlugin().getMineBlockMechanic().getPlacement(mineblock, value.getName());
                if ((maxPosition != -1 && (position >= minPosition && position <= maxPosition)) || (maxPosition == -1 && position == minPosition)) {
                    players.add(value.getName());
                }
            }
        } else {
            mineblock.getPlugin().getPluginLogger().info("Invalid reward format for reward " + identifier + " in mineblock " + mineblock.getIdentifier() + "! Use format: rewardPoints: <minBlocks> or <minBlocks>-<maxBlocks> or rewardPosition: <minPosition> or <minPosition>-<maxPosition>");
            return this;
        }

        // No matching players means nothing to roll, pay or queue.
        if (players.size() == 0) return this;

        // Each player is rolled independently: Math.random()*100 lies in [0,100), so a chance of
        // 30 keeps a player when the roll is at most 30, about 30 times in 100. Losers are
        // collected first and removed afterwards, because removing inside the for-each would throw
        // ConcurrentModificationException.
        if (chance != 100) {
            ArrayList<String> playersToRemove = new ArrayList<>();
            for (String player : players) {
                if (Math.random() * 100 > chance) {
                    playersToRemove.add(player);
                }
            }
            players.removeAll(playersToRemove);
        }

        ArrayList<String> offlinePlayers = new ArrayList<>();
        // A name the server cannot resolve to an online player is treated as offline.
        for (String player : players) {
            if (mineblock.getPlugin().getServer().getPlayer(player) == null) {
                offlinePlayers.add(player);
            }
        }

        ArrayList<String> onlinePlayers = new ArrayList<>(players);
        onlinePlayers.removeAll(offlinePlayers);

        claim(onlinePlayers, mineblock);

        // Offline winners are stored by block and reward identifier so onJoin can find this reward
        // again and call claim when they join.
        mineblock.getPlugin().getRewardsMechanic().addOfflineReward(offlinePlayers, mineblock.getIdentifier(), identifier);

        return this;
    }

    /**
     * Also called by onJoin with a single name. An unset rewardType matches no branch and pays
     * nothing.
     */
    public void claim(ArrayList<String> players, MineBlock mineBlock) {
        if (rewardType == RewardsMechanic.RewardType.COMMAND) {
            // Runs the reward text as a command issued by each online player, after PlaceholderAPI
            // fills placeholders for that player; offline names are skipped.
            for (String player : players) {
                Player p = Bukkit.getServer().getPlayer(player);
                if (p != null) {
                    p.performCommand(PlaceholderAPI.setPlaceholders(p, (String) this.reward));
                }
            }
        } else if (rewardType == RewardsMechanic.RewardType.ITEM) {
            // The one configured ItemStack is added to the inventory of each online player in the
            // list.
            ItemStack itemStack = (ItemStack) this.reward;
            for (String player : players) {
                Player p = mineBlock.getPlugin().getServer().getPlayer(player);
                if (p != null) {
                    p.getInventory().addItem(itemStack);
                }
            }
        } else if (rewardType == RewardsMechanic.RewardType.MONEY) {
            // Without an economy provider nothing is paid and the reason is logged.
            if (mineBlock.getPlugin().getEconomy() == null) {
                mineBlock.getPlugin().getPluginLogger().info("Invalid reward format for reward " + identifier + " in mineblock " + mineBlock.getIdentifier() + "! Economy plugin not found!");
                return;
            }
            double reward = 0;
            try {
                // The amount was parsed to a Double when the block was loaded, so "12.5" pays 12.5
                // to each player. A reward that is not a Double ends up here and is logged.
                reward = (Double) this.reward;
            } catch (Exception ex) {
                mineBlock.getPlugin().getPluginLogger().info("Invalid reward format for reward " + identifier + " in mineblock " + mineBlock.getIdentifier() + "! Use format: reward: <amount>");
                return;
            }
            // Each name receives the full amount; it is not divided between players.
            for (String player : players) {
                mineBlock.getPlugin().getEconomy().depositPlayer(Bukkit.getPlayer(player), reward);
            }
        } else if (rewardType == RewardsMechanic.RewardType.CHAT) {
            // Sends the reward text, with placeholders filled for the recipient, only to players
            // who are online.
            for (String player : players) {
                Player p = mineBlock.getPlugin().getServer().getPlayer(player);
                if (p != null) {
                    p.sendMessage(PlaceholderAPI.setPlaceholders(p, this.reward.toString()));
                }
            }
        } else if (rewardType == RewardsMechanic.RewardType.CONSOLE) {
            // %player% is replaced with the name before PlaceholderAPI runs, and the result is
            // dispatched as the console once for every name in the list.
            for (String player : players) {
                Bukkit.getServer().dispatchCommand(mineBlock.getPlugin().getServer().getConsoleSender(), PlaceholderAPI.setPlaceholders(Bukkit.getPlayer(player), this.reward.toString().replace("%player%", player)));
            }
        }
    }

    public MineReward setRewardType(RewardsMechanic.RewardType rewardType) {
        this.rewardType = rewardType;
        return this;
    }

    public MineReward setReward(Object reward) {
        this.reward = reward;
        return this;
    }

    public MineReward setChance(int chance) {
        this.chance = chance;
        return this;
    }

    public String getIdentifier() {
        return identifier;
    }

    public RewardsMechanic.RewardType getRewardType() {
        return rewardType;
    }

    public String getRewardPoints() {
        return rewardPoints;
    }

    public String getRewardPosition() {
        return rewardPosition;
    }

    public Object getReward() {
        return reward;
    }

    public int getChance() {
        return chance;
    }

    /**
     * Unlike the other setters these return nothing, so they cannot be chained.
     */
    public void setRewardPoints(String rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public void setRewardPosition(String rewardPosition) {
        this.rewardPosition = rewardPosition;
    }
}
