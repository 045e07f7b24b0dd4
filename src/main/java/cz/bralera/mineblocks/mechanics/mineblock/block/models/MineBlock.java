/*
 * A concrete mine block whose identifier is its file name without ".yaml". Each accepted break
 * adds one to the player's count and takes one point of health. At zero, blockDeath pays every
 * reward, records the destruction time, and then either respawns at once or, while in timeout,
 * shows the timeout material. blockRespawn refuses to run during timeout; otherwise it clears
 * player data, restores full health and places the base material.
 */
package cz.bralera.mineblocks.mechanics.mineblock.block.models;

import cz.bralera.mineblocks.MineBlocksPlugin;
import cz.bralera.mineblocks.mechanics.mineblock.MineBlockMechanic;
import cz.bralera.mineblocks.mechanics.mineblock.block.abstraction.ABlock;
import cz.bralera.mineblocks.mechanics.rewards.models.MineReward;

import java.io.File;
import java.util.ArrayList;

public class MineBlock extends ABlock {

    private ArrayList<String> baseHologramLines = new ArrayList<>();
    private ArrayList<String> timeoutHologramLines = new ArrayList<>();

    public MineBlock(MineBlocksPlugin plugin, File file, MineBlockMechanic.MineBlockSettings settings) {
        // For example, "gold.yaml" becomes "gold". replace removes every occurrence, not just the
        // suffix.
        super(plugin, file, file.getName().replace(".yaml", ""), settings);
    }

    @Override
    public void load() {
        // The timeout material is used only when one is set; otherwise the base type is placed
        // even during timeout.
        if (isTimeOut() && getTimeoutType() != null) {
            getLocation().getBlock().setType(getTimeoutType());
            // TODO make timeout hologram
        } else {
            getLocation().getBlock().setType(getType());
            // TODO make hologram
        }
    }

    @Override
    public void save() {

    }

    @Override
    public boolean onBreak(MinePlayer data) {
        // Returning false here is what makes BlockMechanic stop scanning further mine blocks.
        if (isTimeOut()) return false;
        data.setBlocksBroken(data.getBlocksBroken() + 1);
        setHealth(getHealth() - 1);
        if (getHealth() <= 0) blockDeath();
        return true;
    }

    @Override
    public void blockDeath() {
        for (MineReward reward : getRewards()) {
            reward.claimReward(this);
        }

        // The destruction time must be stored before isTimeOut is checked below, because isTimeOut
        // measures elapsed time from this stamp.
        setLastDestroyed(System.currentTimeMillis());

        // With a timeout of 0 or -1, elapsed time is never below the limit, so the block respawns
        // immediately.
        if (!isTimeOut()) blockRespawn();
        else if (getTimeoutType() != null) {
            getLocation().getBlock().setType(getTimeoutType());
            // TODO make timeout hologram
        }
    }

    @Override
    public void blockRespawn() {
        if (isTimeOut()) return;

        // Player counts therefore cover only the current life of the block.
        getPlayerData().clear();
        setHealth(getMaxHealth());

        getLocation().getBlock().setType(getType());
        // TODO make hologram

    }

    @Override
    public String toString() {
        return "MineBlock{" +
            "identifier='" + getIdentifier() + '\'' +
            ", location=" + getLocation() +
            ", rewards=" + getRewards() +
            ", features=" + getFeatures() +
            ", maxHealth=" + getMaxHealth() +
            ", health=" + getHealth() +
            ", playerData=" + getPlayerData() +
            '}';
    }

    public ArrayList<String> getBaseHologramLines() {
        return baseHologramLines;
    }

    public ArrayList<String> getTimeoutHologramLines() {
        return timeoutHologramLines;
    }
}
