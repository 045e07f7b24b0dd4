/*
 * Replaces tab completions for players' slash commands with suggestions drawn from the command
 * service's registered commands. The handler takes the buffer's first word as the command name,
 * finds an enabled, non-hidden command with a matching alias and checks its permission, then
 * splits the rest into words. The last word is completed from the Argument lists defined for its
 * position, filtered by permission and by the preceding word, or from visible online player names
 * when nothing is defined or nothing matches. The sorted result replaces the event's completion
 * list.
 */
package cz.bralera.core.services.command;

import com.google.common.collect.Lists;

import cz.bralera.core.abstraction.AServersideService;
import cz.bralera.core.services.ServersidePlugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public class CommandTabListService<Plug extends ServersidePlugin> extends AServersideService<Plug> {

    private static final Logger log = LogManager.getLogger("Command Service");
    private final CommandService<Plug> commandService;

    public CommandTabListService(@NotNull Plug plugin, CommandService<Plug> commandService) {
        super(plugin, "Command Service");
        this.commandService = commandService;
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

    /**
     * HIGHEST priority runs after the LOWEST to HIGH listeners, so this replacement overrides
     * their completions; only MONITOR listeners see the event later.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void tabCompleteEvent(TabCompleteEvent e) {
        // Only players' completions are handled; the console keeps the server's own.
        if (!(e.getSender() instanceof Player player)) {
            return;
        }

        String message = e.getBuffer();

        List<String> completions = Lists.newArrayList();

        if (message.startsWith("/")) {
            try {
                message = message.substring(1);

                int spaceIndex = message.indexOf(' ');
                String commandName = message;
                if (spaceIndex != -1) {
                    commandName = message.substring(0, spaceIndex);
                }

                Command command = null;
                // Alias matching ignores case and, since commandName holds no space, amounts to
                // equality: "TP" matches alias "tp", but "tpa" does not match "tp". With several
                // matches the last command in the list wins, because the loop never breaks.
                for (Command cmd : getCommandService().getCommands()) {
                    if (!cmd.isEnabled() || cmd.isHidden())
                        continue;

                    for (String alias : cmd.getAliases())
                        if ((commandName.toLowerCase() + " ").startsWith(alias.toLowerCase() + " ")) {
                            command = cmd;
                        }
                }

                // Unknown commands, and commands the player lacks permission for, return without
                // touching the event, so the server's own completions stay.
                if (command == null) {
                    return;
                }

                if (command.getRequiredPermission() != null && !player.hasPermission(command.getRequiredPermission())) {
                    return;
                }

                // With no space only the command name is typed, and the server completes it. The -1
                // limit keeps a trailing empty string, so "tp ste " yields ["ste", ""] and
                // completes an empty last word.
                if (spaceIndex == -1) {
                    return;
                }
                String[] args = message.substring(spaceIndex + 1).split(" ", -1);

                try {
                    if (args.length == 0) {
                        return;
                    }
                    String lastWord = args[args.length - 1];
                    // Null when only one word follows the command, which turns off the
                    // preceding-word filter below.
                    String beforeLastWord = args.length > 1 ? args[args.length - 2] : null;
                    ArrayList<String> matches = new ArrayList<>();
                    // Player names are offered when the command defines no arguments, when more
                    // words are typed than positions are defined, or when this position's list is
                    // empty; for example, with two defined positions "/cmd a b c" gives three
                    // words, so names are used.
                    if (command.getArguments().isEmpty() || command.getArguments().size() < args.length || command.getArguments().get(args.length - 1).isEmpty()) {
                        for (Player others : Bukkit.getServer().getOnlinePlayers()) {
                            String name = others.getName();
                            // Only players the sender can see are offered; an empty last word, as
                            // after a trailing space, matches every such name.
                            if ((player.canSee(others)) && StringUtil.startsWithIgnoreCase(name, lastWord)) {
                                matches.add(name);
                            }
                        }
                    } else {
                        boolean found = false;
                        for (Argument arg : command.getArguments().get(args.length - 1)) {
                            if ((arg.getPermission() != null) && (!player.hasPermission(arg.getPermission()))) {
                                continue;
                            }
                            // An Argument with a non-empty beforeArgument list applies only when
                            // the lower-cased previous word is in it; for the first word there is
                            // no previous word, so the check is skipped.
                            if ((!arg.getBeforeArgument().isEmpty()) && beforeLastWord != null && (!arg.getBeforeArgument().contains(beforeLastWord.toLowerCase()))) {
                                continue;
                            }

                            for (String argument : arg.getArguments()) {
                                if (StringUtil.startsWithIgnoreCase(argument, lastWord)) {
                                    matches.add(argument);
                                    found = true;
                                }
                            }

                        }
                        // Falls back to player names when no permitted Argument produced a prefix
                        // match.
                        if (!found) {
                            for (Player others : Bukkit.getServer().getOnlinePlayers()) {
                                String name = others.getName();
                                if ((player.canSee(others)) && StringUtil.startsWithIgnoreCase(name, lastWord)) {
                                    matches.add(name);
                                }
                            }
                        }
                    }

                    matches.sort(String.CASE_INSENSITIVE_ORDER);
                    completions = matches;
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } catch (CommandException commandException) {

            }
        }
        // Also reached for buffers not starting with "/" and after a caught Throwable; completions
        // is then still the empty list, so such players get no suggestions.
        e.getCompletions().clear();
        e.getCompletions().addAll(completions);
        e.setCompletions(completions);
    }

    public Logger getLog() {
        return log;
    }

    public CommandService<Plug> getCommandService() {
        return commandService;
    }
}
