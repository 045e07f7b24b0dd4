/*
 * Registers the plugin's main command with its aliases and routes each sub-command to an action:
 * reload, list, teleport, info, about, menu or help. Execution goes through one handler that
 * checks permissions first and then switches on the first argument. Block data comes from the
 * plugin's mine block mechanic. Completions for the second argument are rebuilt from the current
 * block identifiers each time the command is set up. Reloading tears down the registration and
 * builds it again from scratch.
 */
package cz.bralera.mineblocks.mechanics.commands;

import cz.bralera.common.providers.utilities.CommonTimeUtil;
import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.services.command.Argument;
import cz.bralera.core.services.command.Command;
import cz.bralera.core.services.command.CommandService;
import cz.bralera.core.services.command.interfaces.ICommandWrapper;
import cz.bralera.mineblocks.MineBlocksPlugin;
import cz.bralera.mineblocks.mechanics.mineblock.block.models.MineBlock;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class CommandsMechanic extends AServersideMechanic<MineBlocksPlugin>
{

    /**
     * Set only by init and replaced on every reload; stays null until init has run, which
     * refreshCommandArguments checks for.
     */
    private ICommandWrapper command;

    public CommandsMechanic(@NotNull MineBlocksPlugin plugin)
    {
        super(plugin, "Commands Mechanic");
    }

    @Override
    public void init()
    {
        // The outer list holds one list per argument position. Position one offers the sub-command
        // names and needs the admin permission. Position two starts with an empty entry, accepted
        // only after tp, teleport or info; its values are filled in later by
        // refreshCommandArguments.
        this.command = new Command()
                .withArguments(List.of(
                        List.of(
                                new Argument("reload", "help", "list", "teleport", "tp", "about", "info", "menu")
                                        .setPermission("mineblocks.admin")
                        ),
                        List.of(
                                new Argument("")
                                        .addBeforeArgument("tp", "teleport", "info")
                        )
                ))
                .withAliases("mineblocks", "mb", "emb", "emineblocks")
                .setExecuteHandler((player, args, label) ->
                {
                    // Anyone without the admin permission gets only the version line, whatever
                    // arguments they give, so every sub-command below can assume the admin
                    // permission.
                    if (!player.hasPermission("mineblocks.admin"))
                    {
                        player.sendMessage(ChatColor.YELLOW + "Running eMineBlocks v" + getPlugin().getDescription().getVersion() + " by Northwind Labs");
                        return;
                    }

                    // A bare command with no arguments shows the help text.
                    if (args.length == 0)
                    {
                        this.help(player);
                        return;
                    }

                    // Matching is case-insensitive, so "TP" and "tp" behave the same.
                    switch (args[0].toLowerCase())
                    {
                        case "help" -> this.help(player);
                        case "about" ->
                                player.sendMessage(ChatColor.YELLOW + "Running eMineBlocks v" + getPlugin().getDescription().getVersion() + " by Northwind Labs!");
                        case "menu" -> getPlugin().getMenuMechanic().openMainMenu(player);
                        case "reload" ->
                        {
                            // Reload, list, teleport and info each need their own permission on
                            // top of the admin permission checked above.
                            if (!player.hasPermission("mineblocks.reload"))
                            {
                                player.sendMessage(CommandService.NO_PERMISSION_MSG);
                                return;
                            }
                            player.sendMessage(ChatColor.GREEN + "Reloading...");
                            // Mine blocks are reloaded first, then holograms, messages and the
                            // plugin itself. The plugin reload is expected to re-run this
                            // mechanic's reload, which rebuilds the completions from the new block
                            // set.
                            getPlugin().getMineBlockMechanic().reload();
                            getPlugin().getHologramService().reload();
                            getPlugin().getMessageService().reload();
                            getPlugin().reload();
                            player.sendMessage(ChatColor.GREEN + "Reloaded!");
                        }
                        case "list" ->
                        {
                            if (!player.hasPermission("mineblocks.list"))
                            {
                                player.sendMessage(CommandService.NO_PERMISSION_MSG);
                                return;
                            }
                            player.sendMessage(ChatColor.WHITE + "MineBlocks:");

                            // An empty block list prints the header and a single "No blocks found"
                            // line instead of an empty listing.
                            if (getPlugin().getMineBlockMechanic().getMineBlocks().size() == 0)
                            {
                                player.sendMessage(ChatColor.RED + " - No blocks found!");
                                return;
                            }

                            // Each line shows the identifier and the block's current health.
                            for (MineBlock mineBlock : getPlugin().getMineBlockMechanic().getMineBlocks())
                                player.sendMessage(ChatColor.WHITE + " - " + ChatColor.GRAY + mineBlock.getIdentifier() + ChatColor.WHITE + " (" + ChatColor.RED + mineBlock.getHealth() + ChatColor.WHITE + ")");
                        }
                        case "teleport", "tp" ->
                        {
                            if (!player.hasPermission("mineblocks.teleport"))
                            {
                                player.sendMessage(CommandService.NO_PERMISSION_MSG);
                                return;
                            }

                            // The second argument is the block identifier. Without it, the usage
                            // line is printed and nothing else runs.
                            if (args.length < 2)
                            {
                                player.sendMessage(ChatColor.RED + "Usage: /mineblocks teleport <block>");
                                return;
                            }

                            // A null return means no block has that identifier, which is reported
                            // back to the player.
                            MineBlock mineBlock = getPlugin().getMineBlockMechanic().getMineBlock(args[1]);

                            if (mineBlock == null)
                            {
                                player.sendMessage(ChatColor.RED + "Block " + args[1] + " does not exist!");
                                return;
                            }

                            player.teleport(mineBlock.getLocation());
                            player.sendMessage(ChatColor.GREEN + "Teleported to " + mineBlock.getIdentifier() + "!");
                        }
                        case "info" ->
                        {
                            if (!player.hasPermission("mineblocks.info"))
                            {
                                player.sendMessage(CommandService.NO_PERMISSION_MSG);
                                return;
                            }

                            if (args.length < 2)
                            {
                                player.sendMessage(ChatColor.RED + "Usage: /mineblocks info <block>");
                                return;
                            }

                            MineBlock mineBlock = getPlugin().getMineBlockMechanic().getMineBlock(args[1]);

                            if (mineBlock == null)
                            {
                                player.sendMessage(ChatColor.RED + "Block " + args[1] + " does not exist!");
                                return;
                            }

                            // One dash per identifier character is added to the footer, so its
                            // width tracks the header, which grows with the identifier. For
                            // example, "gold" adds 4 dashes to the fixed 17.
                            StringBuilder additional = new StringBuilder();

                            for (int i = 0; i < mineBlock.getIdentifier().length(); i++)
                                additional.append("-");

                            player.sendMessage("");
                            player.sendMessage("" + ChatColor.WHITE + ChatColor.STRIKETHROUGH + "-------" + ChatColor.RESET + ChatColor.WHITE + "[" + ChatColor.RED + " " + ChatColor.BOLD + mineBlock.getIdentifier() + ChatColor.WHITE + " ]" + ChatColor.WHITE + ChatColor.STRIKETHROUGH + "-------");
                            player.sendMessage(ChatColor.WHITE + "Location: " + ChatColor.GRAY + mineBlock.getLocation().getWorld().getName() + "," + mineBlock.getLocation().getBlockX() + ", " + mineBlock.getLocation().getBlockY() + ", " + mineBlock.getLocation().getBlockZ());
                            player.sendMessage(ChatColor.WHITE + "Health: " + ChatColor.GRAY + mineBlock.getHealth() + ChatColor.WHITE + "/" + ChatColor.GRAY + mineBlock.getMaxHealth());
                            // Remaining time is the timeout in seconds turned into milliseconds,
                            // minus the time since the last break. With a 60-second timeout broken
                            // 15000 ms ago, 60000 − 15000 = 45000 ms is shown.
                            player.sendMessage(ChatColor.WHITE + "Timeout: " + ChatColor.GRAY + (mineBlock.isTimeOut() ? CommonTimeUtil.makeStr(mineBlock.getTimeout() * 1000L - (System.currentTimeMillis() - mineBlock.getLastDestroyed())) : "No"));
                            player.sendMessage(ChatColor.WHITE + "Reward: " + ChatColor.GRAY + mineBlock.getRewards().size());
                            player.sendMessage(ChatColor.WHITE + "Players: " + ChatColor.GRAY + mineBlock.getPlayerData().size());
                            // A last-destroyed time of 0 means the block has never been mined.
                            player.sendMessage(ChatColor.WHITE + "Last mined: " + ChatColor.GRAY + (mineBlock.getLastDestroyed() == 0L ? "Never" : CommonTimeUtil.makeStr(System.currentTimeMillis() - mineBlock.getLastDestroyed()) + " ago"));
                            player.sendMessage("" + ChatColor.WHITE + ChatColor.STRIKETHROUGH + "-----------------" + additional);
                        }
                        // Any unknown sub-command falls back to the help text.
                        default -> this.help(player);
                    }
                });

        // Registration is keyed on this class, matching the unregister call in terminate.
        this.command.register(getClass());
        // Run right after building the command so the second argument lists the blocks that are
        // currently loaded.
        this.refreshCommandArguments();
    }

    public void help(Player player)
    {
        player.sendMessage(" ");
        player.sendMessage("" + ChatColor.WHITE + ChatColor.STRIKETHROUGH + "-------" + ChatColor.RESET + ChatColor.WHITE + "[" + ChatColor.RED + ChatColor.BOLD + " eMineBlocks" + ChatColor.GRAY + "(v" + getPlugin().getDescription().getVersion() + ")" + ChatColor.WHITE + " ]" + ChatColor.WHITE + ChatColor.STRIKETHROUGH + "-------");
        player.sendMessage(ChatColor.WHITE + "/mineblocks help" + ChatColor.GRAY + " - Shows this message");
        player.sendMessage(ChatColor.WHITE + "/mineblocks reload" + ChatColor.GRAY + " - Reloads the plugin");
        player.sendMessage(ChatColor.WHITE + "/mineblocks list" + ChatColor.GRAY + " - Lists all blocks");
        player.sendMessage(ChatColor.WHITE + "/mineblocks teleport <block>" + ChatColor.GRAY + " - Teleports you to the block");
        player.sendMessage(ChatColor.WHITE + "/mineblocks info <block>" + ChatColor.GRAY + " - Shows info about the block");
        player.sendMessage(ChatColor.WHITE + "/mineblocks about" + ChatColor.GRAY + " - Shows basic info about the plugin");
        player.sendMessage("" + ChatColor.WHITE + ChatColor.STRIKETHROUGH + "-----------------------------------");
        player.sendMessage(" ");
    }

    @Override
    public void terminate()
    {
        getPlugin().getCommandService().unregisterClass(getClass());
    }

    public void refreshCommandArguments()
    {
        // Calling this before init has built the command does nothing.
        if (this.command == null)
            return;
        // A fresh list is built on each call, so removed or renamed blocks drop out of the
        // completions.
        ArrayList<String> mineBlocks = new ArrayList<>();
        getPlugin().getMineBlockMechanic().getMineBlocks().forEach(mb -> mineBlocks.add(mb.getIdentifier()));
        // Offer block identifiers as completions after the tp/teleport/info sub-commands
        for (List<Argument> arguments : this.command.getArguments())
        {
            for (Argument arg : arguments)
            {
                // Only the second-position argument lists "info" among its preceding arguments, so
                // only that argument gets the block identifiers.
                if (arg.getBeforeArgument().contains("info"))
                {
                    arg.setArguments(mineBlocks);
                }
            }
        }
    }

    @Override
    public void reload()
    {
        // Unregistering first removes the previous command before init builds and registers a new
        // one for the same class.
        terminate();
        init();
    }

    /**
     * Returns null before init has run.
     */
    public ICommandWrapper getCommand()
    {
        return command;
    }
}
