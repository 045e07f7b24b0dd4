/*
 * Fluent definition of a command: each setter and with-method returns the wrapper so calls can be
 * chained, alongside getters for the same settings and register and unregister methods.
 */
package cz.bralera.core.services.command.interfaces;

import cz.bralera.common.abstraction.model.IControllable;
import cz.bralera.core.services.command.Argument;
import cz.bralera.core.services.command.interfaces.handlers.ICommandConsoleHandler;
import cz.bralera.core.services.command.interfaces.handlers.ICommandExceptionHandler;
import cz.bralera.core.services.command.interfaces.handlers.ICommandExecuteHandler;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICommandWrapper {
    public ICommandWrapper setExecuteHandler(@NotNull ICommandExecuteHandler executeHandler);

    public ICommandWrapper setExceptionHandler(@NotNull ICommandExceptionHandler exceptionHandler);

    public ICommandWrapper setConsoleHandler(@NotNull ICommandConsoleHandler consoleHandler);

    public ICommandWrapper withAliases(@NotNull String... aliases);

    public @NotNull String[] getAliases();

    /**
     * Same shape the tab completer reads from Command: the outer index is the argument position
     * counted from zero, and the inner list holds the alternatives for that position.
     */
    public ICommandWrapper withArguments(@NotNull List<List<Argument>> arguments);

    public @NotNull List<List<Argument>> getArguments();

    public ICommandWrapper setRequiredPermission(@NotNull String requiredPermission);

    /**
     * Nullable even though the setter takes a non-null value, so callers must handle a missing
     * permission.
     */
    public @Nullable String getRequiredPermission();

    public ICommandWrapper hideInTabComplete(boolean hidden);

    public boolean isHiddenInTabComplete();

    public ICommandWrapper setEnabled(boolean enabled);

    public boolean isEnabled();

    public void register(Class<? extends IControllable> controllableClass);

    public void register();

    public void unregister();
}
