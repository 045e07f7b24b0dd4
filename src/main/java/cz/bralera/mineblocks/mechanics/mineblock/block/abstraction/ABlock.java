/*
 * Holds the shared state of a mine block: its file and settings, rewards, features, per-player
 * data keyed by player name, base and timeout materials, location, health and timeout timing.
 * Subclasses supply loading, saving and the break, death and respawn behaviour. isTimeOut is both
 * a query and a state change: it works out whether the block is still within its timeout after the
 * last destruction, and when that window has just ended it calls blockRespawn.
 */
package cz.bralera.mineblocks.mechanics.mineblock.block.abstraction;

import cz.bralera.mineblocks.MineBlocksPlugin;
import cz.bralera.mineblocks.mechanics.mineblock.MineBlockMechanic;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MinePlayer;
import cz.bralera.mineblocks.mechanics.mineblock.features.models.Feature;
import cz.bralera.mineblocks.mechanics.rewards.models.MineReward;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class ABlock {
    private final MineBlocksPlugin plugin;
    private File file;
    private MineBlockMechanic.MineBlockSettings settings;

    private ArrayList<MineReward> rewards = new ArrayList<>();
    private ArrayList<Feature> features = new ArrayList<>();
    /**
     * Keyed by player name. getPlayerData(Player) looks up by the name too, so both overloads
     * reach the same entries.
     */
    private final HashMap<String, MinePlayer> playerData = new HashMap<>();
    private final String identifier;
    private Material type = Material.STONE;
    /**
     * Null means no separate material is shown during timeout.
     */
    private Material timeoutType = null;
    private Location location;

    private int maxHealth = 100;
    /**
     * Takes the initial maxHealth of 100. A later setMaxHealth does not change it until a respawn
     * resets health.
     */
    private int health = maxHealth;

    /**
     * Seconds, because isTimeOut multiplies it by 1000. With the default -1 the limit is -1000 ms,
     * and elapsed time is never below that, so the block never times out.
     */
    private long timeout = -1;

    /**
     * Caches the last result of isTimeOut so that a change between calls can be detected.
     */
    private boolean isTimeOut = false;
    /**
     * Zero means never destroyed, and isTimeOut then returns false at once.
     */
    private long lastDestroyed = 0;

    public ABlock(MineBlocksPlugin plugin, File file, String identifier, @NotNull MineBlockMechanic.MineBlockSettings settings) {
        this.plugin = plugin;
        this.file = file;
        this.identifier = identifier;
        this.settings = settings;

        // lastDestroyed is still 0 here, so this always stores false.
        this.isTimeOut = isTimeOut();
    }

    public abstract void load();
    public abstract void save();

    public abstract boolean onBreak(MinePlayer data);
    public abstract void blockDeath();
    public abstract void blockRespawn();

    public MinePlayer getPlayerData(String name) {
        return this.playerData.get(name);
    }

    public MinePlayer getPlayerData(Player player) {
        return getPlayerData(player.getName());
    }

    public void addPlayerData(String name, MinePlayer data) {
        this.playerData.put(name, data);
    }

    public void removePlayerData(String name) {
        this.playerData.remove(name);
    }

    public boolean isTimeOut() {
        if (getLastDestroyed() == 0) return false;

        // Example: timeout 30 and destroyed 10000 ms ago gives 10000 < 30000, so true; after 30 s
        // it becomes false.
        boolean timedOut = (System.currentTimeMillis() - getLastDestroyed()) < (getTimeout() * 1000L);
        if (isTimeOut != timedOut) {
            // The flag is updated before blockRespawn runs. MineBlock.blockRespawn calls isTimeOut
            // again, which then sees no change and does not recurse.
            isTimeOut = timedOut;

            // The respawn is triggered on leaving the timeout, not entering it.
            if (!timedOut) blockRespawn();
        }

        return timedOut;
    }

    public MineBlocksPlugin getPlugin() {
        return plugin;
    }

    public File getFile() {
        return file;
    }

    public MineBlockMechanic.MineBlockSettings getSettings() {
        return settings;
    }

    public ArrayList<MineReward> getRewards() {
        return rewards;
    }

    public ArrayList<Feature> getFeatures() {
        return features;
    }

    /**
     * Returns the live map, which MineBlock.blockRespawn clears on each respawn.
     */
    public HashMap<String, MinePlayer> getPlayerData() {
        return playerData;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Material getType() {
        return type;
    }

    public Material getTimeoutType() {
        return timeoutType;
    }

    public Location getLocation() {
        return location;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    public int getHealth() {
        return health;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getLastDestroyed() {
        return lastDestroyed;
    }

    // Setter methods
    public void setType(Material type) {
        this.type = type;
    }

    public void setTimeoutType(Material timeoutType) {
        this.timeoutType = timeoutType;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMaxHealth(int maxHealth) {
        this.maxHealth = maxHealth;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setLastDestroyed(long lastDestroyed) {
        this.lastDestroyed = lastDestroyed;
    }
}
