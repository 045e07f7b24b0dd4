/*
 * Callback taking a generic CommandSender, the argument words and the label used to invoke the
 * command.
 */
package cz.bralera.core.services.command.interfaces.handlers;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public interface ICommandConsoleHandler {
    public void consoleHandler(@NotNull CommandSender sender, @NotNull String[] args, @NotNull String label);
}
