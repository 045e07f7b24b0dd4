// Stand-in for Bukkit's CommandException.
package org.bukkit.command;

public class CommandException extends RuntimeException {
}
