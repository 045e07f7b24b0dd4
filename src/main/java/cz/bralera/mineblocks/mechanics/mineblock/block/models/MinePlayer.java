/*
 * Tracks one player's break count on one mine block, keyed by the player's name. The count is
 * discarded whenever that block respawns.
 */
package cz.bralera.mineblocks.mechanics.mineblock.block.models;

public class MinePlayer {
    private final String name;
    private int blocksBroken = 0;

    public MinePlayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getBlocksBroken() {
        return blocksBroken;
    }

    public void setBlocksBroken(int blocksBroken) {
        this.blocksBroken = blocksBroken;
    }
}
