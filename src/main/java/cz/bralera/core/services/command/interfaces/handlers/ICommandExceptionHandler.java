/*
 * Callback given only the player and the command label, with no arguments or exception object.
 */
package cz.bralera.core.services.command.interfaces.handlers;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public interface ICommandExceptionHandler {
    public void exceptionHandler(@NotNull Player player, @NotNull String label);

}
