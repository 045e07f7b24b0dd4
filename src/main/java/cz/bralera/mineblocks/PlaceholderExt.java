/*
 * Answers PlaceholderAPI requests of the form id_type[_data[_value]] for a mine block: its health,
 * the player's broken-block count, timeout text or leaderboard placements. Every exception inside,
 * including one from missing parts or a null mechanic, is caught, printed and answered with NaN.
 */
package cz.bralera.mineblocks;

import cz.bralera.common.providers.utilities.CommonTimeUtil;
import cz.bralera.mineblocks.mechanics.mineblock.MineBlockMechanic;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MineBlock;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MinePlayer;
import cz.bralera.mineblocks.services.messages.MessageService;

import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlaceholderExt extends PlaceholderExpansion {

    @Override
    public @NotNull String getIdentifier() {
        // The prefix in %emineblocks_<params>%; the part after the first underscore arrives as
        // params.
        return "emineblocks";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ePlugins Developers";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0";
    }

    public String onPlaceholderRequest(Player player, @NotNull String params) {
        try {
            // Needs at least an id and a type; params without an underscore throws at index 1 and
            // ends in NaN.
            String id = params.split("_")[0];
            String type = params.split("_")[1];
            String data = null;

            if (params.split("_").length > 2) data = params.split("_")[2];

            MineBlockMechanic mechanic = MineBlocksPlugin.getPlugin(MineBlocksPlugin.class).getMineBlockMechanic();

            MineBlock mineBlock = mechanic.getMineBlock(id);

            if (mineBlock == null) {
                return id + " does not exist";
            }

            MinePlayer playerData = mineBlock.getPlayerData(player);

            // Players with no record get a fresh MinePlayer, so counts read as its defaults rather
            // than failing.
            if (playerData == null) {
                playerData = new MinePlayer(player.getName());
            }

            if (type.equals("placement")) {
                // -1 means the player's own placement. It is used when data is absent or not a
                // number, and also when data is literally -1.
                int i = -1;

                if (data != null) {
                    try {
                        i = Integer.parseInt(data);
                    } catch (Exception ex) {
                    }
                }

                if (i == -1) {
                    // Returns the requesting player's rank, e.g. for emineblocks_spawn_placement.
                    return mechanic.getPlacement(mineBlock, player.getName()) + "";
                } else {
                    // Looks up the entry at position i, e.g. spawn_placement_1 gives that entry's
                    // player name.
                    Map.Entry<String, MinePlayer> entry = mechanic.getPlacement(mineBlock, i);

                    if (entry == null) {
                        MessageService messageService = mechanic.getPlugin().getMessageService();
                        // A fourth part of any text picks the value variant of the nobody message.
                        if (params.split("_").length > 3) {
                            return messageService.getMessages().getTopNobodyValue();
                        } else {
                            return messageService.getMessages().getTopNobody();
                        }
                    }

                    if (params.split("_").length > 3) {
                        String value = params.split("_")[3];

                        // spawn_placement_1_value returns that player's blocks broken; any other
                        // fourth part falls through to the name.
                        if (value.equals("value")) {
                            return mineBlock.getPlayerData().getOrDefault(entry.getKey(), new MinePlayer(entry.getKey())).getBlocksBroken() + "";
                        }
                    }

                    return entry.getKey();
                }
            }

            String s;
            switch (type) {
                case "maxHealth":
                    s = mineBlock.getMaxHealth() + "";
                    break;
                case "health":
                    s = mineBlock.getHealth() + "";
                    break;
                case "minedBlocks":
                    s = playerData.getBlocksBroken() + "";
                    break;
                case "timeoutDisplay":
                    // Remaining time is timeout seconds minus the milliseconds elapsed since the
                    // last destroy, handed on in seconds. For example, 60s with 15000ms elapsed
                    // gives 45000, shown as 00:45. It goes negative once the timeout passes.
                    s = CommonTimeUtil.convert((int) (((mineBlock.getTimeout() * 1000L) - (System.currentTimeMillis() - mineBlock.getLastDestroyed())) / 1000L));
                    break;
                case "timeoutFormat":
                    // Passes the remaining time in milliseconds, unlike timeoutDisplay, which
                    // passes seconds.
                    s = CommonTimeUtil.makeStr((mineBlock.getTimeout() * 1000L) - (System.currentTimeMillis() - mineBlock.getLastDestroyed()));
                    break;
                default:
                    // Unknown types answer NaN, the same as an exception.
                    s = "NaN";
                    break;
            }

            return s;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "NaN";
    }
}
