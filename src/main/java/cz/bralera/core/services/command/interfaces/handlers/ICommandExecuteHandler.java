/*
 * Callback run with the player, the argument words and the label; it may throw the checked
 * execution, interruption and I/O exceptions it declares.
 */
package cz.bralera.core.services.command.interfaces.handlers;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public interface ICommandExecuteHandler {
    public void executeHandler(@NotNull Player player, @NotNull String[] args, @NotNull String label) throws ExecutionException, InterruptedException, IOException;
}
