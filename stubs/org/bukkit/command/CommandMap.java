// Stand-in for Bukkit's command map: labels (and "prefix:label") to commands.
package org.bukkit.command;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandMap {

    private final Map<String, Command> knownCommands = new ConcurrentHashMap<>();

    /**
     * The label is taken only when free; the prefixed form always points at the command.
     */
    public boolean register(String label, String fallbackPrefix, Command command) {
        label = label.toLowerCase(Locale.ENGLISH);
        knownCommands.put(fallbackPrefix.toLowerCase(Locale.ENGLISH) + ":" + label, command);
        return knownCommands.putIfAbsent(label, command) == null;
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ENGLISH));
    }

    boolean remove(Command command) {
        return knownCommands.values().removeIf(known -> known == command);
    }

    /**
     * Runs the first word of the line as a label; false when no command has it.
     */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = getCommand(words[0]);
        if (command == null) return false;
        // Exceptions escape unwrapped; Bukkit wraps them in CommandException.
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
