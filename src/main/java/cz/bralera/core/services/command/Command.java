package cz.bralera.core.services.command;

import com.google.common.collect.Lists;

import cz.bralera.common.abstraction.model.IControllable;
import cz.bralera.core.services.ServersidePlugin;
import cz.bralera.core.services.command.interfaces.ICommandWrapper;
import cz.bralera.core.services.command.interfaces.handlers.ICommandConsoleHandler;
import cz.bralera.core.services.command.interfaces.handlers.ICommandExceptionHandler;
import cz.bralera.core.services.command.interfaces.handlers.ICommandExecuteHandler;

import java.lang.reflect.Field;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.event.server.ServerCommandEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Command implements ICommandWrapper {

    /**
     * Static, so every command uses the most recently constructed service; it must be set before
     * register or unregister.
     */
    private static CommandService<? extends ServersidePlugin> commandService;

    private ICommandExecuteHandler executeHandler; // Handler command které jsou provedeny hráčem
    private ICommandExceptionHandler exceptionHandler; // Handler při chybě
    private ICommandConsoleHandler consoleHandler; // Handler command které jsou provedeny v konzoli

    private Class<? extends IControllable> registeredClass = null;
    private String requiredPermission = null;

    private boolean consoleSupport = false;

    private String[] aliases; // Aliasy pro command
    private List<List<Argument>> arguments = Lists.newArrayList(); // Seznam argumentů pro každý index argumentu

    private boolean isEnabled = true; // Kontrola zda-li je command povolen
    private boolean isHidden = false; // Kontrola zda-li je command zobrazen v tab completeru

    /**
     * Vstup pro command a jeho logika
     * <br><u>Argumenty</u>
     * <br>sender (Player) - Hráč, který udělal command
     * <br>args (String[]) - Argumenty po command
     * <br>aliasUsed (String) - string aliasu, který byl použit
     * @param handler Handler pro command
     * @return Command a jeho handlery
     */
    @Override
    public Command setExecuteHandler(@NotNull ICommandExecuteHandler handler) {
        this.executeHandler = handler;
        return this;
    }

    /**
     * Pokud nastane chyba v rámci executeHandler tak se toto zavolá.
     * @param handler Handler on error
     * @return Command a jeho handlery
     */
    @Override
    public ICommandWrapper setExceptionHandler(@NotNull ICommandExceptionHandler handler) {
        this.exceptionHandler = handler;
        return this;
    }

    /**
     * Nastaví handler, který se provede při commandu z konzole, a zapne podporu konzole
     *
     * @param handler Handler spustitelný v konzoli
     * @return Command a jeho handlery
     */
    @Override
    public ICommandWrapper setConsoleHandler(@NotNull ICommandConsoleHandler handler) {
        this.consoleHandler = handler;
        // Setting a console handler also enables console handling; setConsoleSupport can turn it
        // off again.
        consoleSupport = true;
        return this;
    }

    /**
     * Nastaví aliasy pro commandu
     * @param aliases Aliasy pro command
     * @return Command a hlavní informace
     */
    @Override
    public ICommandWrapper withAliases(@NotNull String... aliases) {
        this.aliases = aliases;
        return this;
    }

    /**
     * Získaní aliasů commandu
     * @return Aliasy commandů
     */
    @Override
    @NotNull
    public String[] getAliases() {
        // Null until withAliases is called; register and unregister iterate it and then fail.
        return aliases;
    }

    /**
     * Nastaví argumenty pro command. tyto argumenty budou poté zobrazeny které plugin v tab completeru.
     * Index v arraylistu indikuje, jaký argument je zobrazen (element) v config parametru (List<Argument>)
     *
     * @param arguments Argumenty pro command zobrazené na tab
     * @return Command a jeho informace
     */
    @Override
    public ICommandWrapper withArguments(@NotNull List<List<Argument>> arguments) {
        this.arguments = arguments;
        return this;
    }

    /**
     * Získaní argumentů commandů v tab completeru
     * @return tab argumenty
     */
    @Override
    @NotNull
    public List<List<Argument>> getArguments() {
        return arguments;
    }


    /**
     * Nastaví práva pro vykonaní commnadu
     * @param permission Právo pro vykonaní commanu
     * @return Command s právy
     */
    @Override
    public ICommandWrapper setRequiredPermission(@NotNull String permission) {
        this.requiredPermission = permission;
        return this;
    }

    @Override
    @Nullable
    public String getRequiredPermission() {
        return requiredPermission;
    }

    /**
     * Provede schování commands v tab completeru. Hidded komandy tak není možné autocompletovat
     *
     * @param hide Schovat v tab completeru
     * @return <em>this</em> (Command)
     */
    @Override
    public ICommandWrapper hideInTabComplete(boolean hide) {
        this.isHidden = hide;
        return this;
    }

    /**
     * Defaultní stav schovaní/odhalení commandů na tab completeru je "odhalen"
     * @return true = hidden in TAB completer || false = visible in TAB completer
     */
    @Override
    public boolean isHiddenInTabComplete() {
        return isHidden;
    }


    @Override
    public ICommandWrapper setEnabled(boolean enabled) {
        this.isEnabled = enabled;
        return this;
    }

    /**
     * Kontrola zda-li je command aktivní (povolen). Neaktivní command není zpracován při vstupu hráče.
     * @return zda-li command je enabled (povolen)
     */
    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Vloží command do commands služby (command wrapperu) a zaregistruje jeho aliasy do Bukkit command mapy
     */
    @Override
    public void register(Class<? extends IControllable> clazz) {
        // Třída, která command registruje
        this.registeredClass = clazz;

        // Added to the service list before the map lookup, so it stays registered in the service
        // even if the reflection below fails.
        commandService.getCommands().add(this);

        // command registering
        try {
            // The server's command map is not exposed by the API, so it is read from a private
            // field by reflection.
            Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

            for(String alias : aliases){

                org.bukkit.command.Command command = new org.bukkit.command.Command(alias) {
                    @Override
                    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, @NotNull String[] args) {
                        // Execution is rerouted as a server command event; the service's console
                        // listener then picks it up and cancels it if a console-enabled command
                        // matches.
                        Bukkit.getPluginManager().callEvent(new ServerCommandEvent(sender, String.join(" ", Lists.asList(commandLabel, args))));
                        return true;
                    }
                };
                command.setPermission(requiredPermission);
                // Registered under the "Ethernal" fallback prefix, which is why unregister looks
                // aliases up as "Ethernal:" plus alias.
                commandMap.register(alias.toLowerCase(), "Ethernal", command);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register() {
        throw new UnsupportedOperationException("Unsupported operation yet.");
    }

    /**
     * Odstraní command z commands služby
     */
    @Override
    public void unregister() {
        commandService.getCommands().remove(this);

        // Odstraní command z bukkittu
        try {
            Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());
            for(String alias : aliases){
                // If the lookup finds nothing, command is null and the exception is caught below,
                // stopping removal of later aliases.
                org.bukkit.command.Command command = commandMap.getCommand("Ethernal:" + alias);
                command.unregister(commandMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setCommandService(@NotNull CommandService<?> service){
        commandService = service;
    }


    public ICommandExecuteHandler getExecuteHandler() {
        return executeHandler;
    }

    public ICommandExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public ICommandConsoleHandler getConsoleHandler() {
        return consoleHandler;
    }

    public boolean isConsoleSupport() {
        return consoleSupport;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public Class<? extends IControllable> getRegisteredClass() {
        return registeredClass;
    }

    /**
     * Nastaví podporu commandu z konzole
     * @param consoleSupport zda-li je konzole supportována
     */
    public void setConsoleSupport(boolean consoleSupport){
        this.consoleSupport = consoleSupport;
    }

}
