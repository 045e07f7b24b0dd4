/*
 * Listens to Bukkit events so that a registered mine block takes damage instead of being removed.
 * On each block break it scans every MineBlock held by the MineBlockMechanic, cancels the break
 * when the locations match, finds or creates that player's MinePlayer record by name, and passes
 * it to MineBlock.onBreak. On REAL_TICK update events it respawns blocks whose health is at zero
 * or below and that are outside their timeout. On join it tells operators about a newer plugin
 * version. Listeners are registered in init and removed in terminate.
 */
package cz.bralera.mineblocks.mechanics.mineblock.block;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.services.updater.UpdateType;
import cz.bralera.core.services.updater.event.UpdateEvent;
import cz.bralera.mineblocks.MineBlocksPlugin;
import cz.bralera.mineblocks.mechanics.mineblock.MineBlockMechanic;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MineBlock;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MinePlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.jetbrains.annotations.NotNull;

public class BlockMechanic extends AServersideMechanic<MineBlocksPlugin> {

    private final MineBlockMechanic mineBlockMechanic;

    public BlockMechanic(@NotNull MineBlocksPlugin plugin, MineBlockMechanic mineBlockMechanic) {
        super(plugin, "Block Mechanic");
        this.mineBlockMechanic = mineBlockMechanic;
    }

    @Override
    public void init() {
        registerBukkitListener();
    }

    @Override
    public void terminate() {
        unregisterBukkitListener();
    }

    @Override
    public void reload() {

    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        for (MineBlock mineBlock : getMineBlockMechanic().getMineBlocks()) { // TODO make it faster ;)
            // The stored location is turned into its block's location first, so fractional
            // coordinates still match the integer location of the broken block.
            if (mineBlock.getLocation().getBlock().getLocation().equals(e.getBlock().getLocation())) {
                // Cancelling keeps the physical block in place; the mine block's own health
                // decides when it dies.
                e.setCancelled(true);

                MinePlayer minePlayer = mineBlock.getPlayerData(e.getPlayer().getName());
                if (minePlayer == null) {
                    minePlayer = new MinePlayer(e.getPlayer().getName());
                    mineBlock.addPlayerData(e.getPlayer().getName(), minePlayer);
                }

                // A false result means the block is in timeout, so the scan stops. On true the
                // loop goes on, so another mine block at the same location would also be hit.
                if (!mineBlock.onBreak(minePlayer)) break;
            }
        }
    }

    @EventHandler
    public void onUpdate(UpdateEvent e) {
        // Update events of every other type are ignored.
        if (e.getType() != UpdateType.REAL_TICK) return;
        for (MineBlock mineBlock : getMineBlockMechanic().getMineBlocks())
            if (mineBlock.getHealth() <= 0 && !mineBlock.isTimeOut())
                mineBlock.blockRespawn();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // The message is sent only when the server is behind the latest version and update checks
        // are enabled in the settings.
        if (!getPlugin().isServerUpToDate() && getPlugin().getSettings().isCheckForUpdates()) {
            if (e.getPlayer().isOp()) {
                e.getPlayer().sendMessage("§aMineBlocks §7- §fVersion: §a" + getPlugin().getDescription().getVersion());
                e.getPlayer().sendMessage("§aMineBlocks §7- §fThere is a new version available: §a" + getPlugin().getLatestVersion());
                e.getPlayer().sendMessage("§aMineBlocks §7- §fDownload it here: §ahttps://download.example/mineblock");
            }
        }
    }

    public MineBlockMechanic getMineBlockMechanic() {
        return mineBlockMechanic;
    }
}
