/*
 * Sends commands to the registered Command wrappers by listening to Bukkit command events.
 * Players' commands arrive as PlayerCommandPreprocessEvent. Commands run through the Bukkit
 * command map arrive as ServerCommandEvent, because each alias Command registers fires one. Both
 * listeners split the line into a label and arguments, match the label against each alias ignoring
 * case, cancel the event and call the handler. The commands list is shared with Command, which
 * adds and removes entries through the static service set in the constructor.
 */
package cz.bralera.core.services.command;

import cz.bralera.common.abstraction.model.IControllable;
import cz.bralera.core.abstraction.AServersideService;
import cz.bralera.core.services.ServersidePlugin;

import java.util.ArrayList;

import net.kyori.adventure.text.Component;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.jetbrains.annotations.NotNull;

public class CommandService<Plug extends ServersidePlugin> extends AServersideService<Plug> {

    private static final Logger log = LogManager.getLogger("Command Service");

    private final ArrayList<Command> commands = new ArrayList<>();

    public static Component NO_PERMISSION_MSG = Component.text(ChatColor.RED + "You don't have permissions!");

    /**
     * Creating a service replaces the static service Command uses, so commands registered
     * afterwards go into this instance's list. getMechanicsController must be non-null here.
     */
    public CommandService(@NotNull Plug plugin) {
        super(plugin, "Command Service");
        Command.setCommandService(this);
        this.getPlugin().getMechanicsController().register(new CommandTabListService(this.getPlugin(), this));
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
        terminate();
        init();
    }

    /**
     * Získaní commandu podle jeho aliasu
     * @param alias Alias hledaného aliasu
     * @return Komand s tímto aliasem
     */
    public Command getCommand(String alias){
        // Linear scan in registration order; the first command with an alias equal ignoring case
        // wins, and null means no match.
        for(Command command : commands){
            for(String commandAlias : command.getAliases()){
                if(commandAlias.equalsIgnoreCase(alias)) return command;
            }
        }
        return null;
    }

    /**
     * Odstraní commandy registrované danou třídou
     * @param clazz Třída, jejíchž command je mazána
     */
    @SuppressWarnings("unchecked")
    public void unregisterClass(Class<? extends IControllable> clazz){
        // Iterates over a copy because unregister removes the command from this list while the
        // loop is running.
        for(Command command : (ArrayList<Command>) commands.clone()){
            if(command.getRegisteredClass().equals(clazz)){
                command.unregister();
            }
        }
    }

    /* ---------- LISTENERS ----------- */
    @EventHandler
    public void commandConsoleEvent(ServerCommandEvent event) {
        if (event.isCancelled()) return;
        // The label is the first word, as for players.
        String commandName = event.getCommand().split(" ")[0];
        // For example, "give steve 5" gives label "give" and args ["steve", "5"]; a line with no
        // space gives an empty args array.
        String args[] = new String[0];
        if (event.getCommand().contains(" "))
            args = event.getCommand().substring(event.getCommand().indexOf(' ') + 1).split(" ");

        for (Command acommand : this.getCommands()) {
            // Console support is switched on by setConsoleHandler or setConsoleSupport; the
            // enabled flag isn't checked here.
            if (!acommand.isConsoleSupport()) continue;
            for (String alias : acommand.getAliases()) {

                // The label holds no spaces, so appending one to both sides makes this an exact
                // match ignoring case, not a prefix match.
                if ((commandName.toLowerCase() + " ").startsWith(alias.toLowerCase() + " ")) {
                    // The event is cancelled on a match even when no console handler is set.
                    event.setCancelled(true);
                    try {
                        if(acommand.getConsoleHandler() == null) return;
                        acommand.getConsoleHandler().consoleHandler(event.getSender(), args, commandName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }


    }

    /**
     * Provede executing pro event přicházející z hráče
     * @param event Event
     */
    @EventHandler
    public void commandEvent(PlayerCommandPreprocessEvent event) {
        // substring(1) drops the leading slash.
        String commandName = event.getMessage().substring(1).split(" ")[0];
        String args[] = new String[0];
        if (event.getMessage().contains(" "))
            args = event.getMessage().substring(event.getMessage().indexOf(' ') + 1).split(" ");
        
        if(event.isCancelled()) return;

        for (Command acommand : this.getCommands()) {
            if(!acommand.isEnabled()) continue;
            for (String alias : acommand.getAliases()) {

                if ((commandName.toLowerCase() + " ").startsWith(alias.toLowerCase() + " ")) { // (CommandName + " ") kvůli false pozitivech
                    event.setCancelled(true);
                    // A null permission lets every player run the command. A player without the
                    // permission is sent NO_PERMISSION_MSG, and the loop goes on with the
                    // remaining aliases and commands.
                    if (acommand.getRequiredPermission() == null || event.getPlayer().hasPermission(acommand.getRequiredPermission())) {
                        try {
                            acommand.getExecuteHandler().executeHandler(event.getPlayer(), args, commandName);
                        } catch (Exception e) {
                            // The exception handler receives only the player and the label, not
                            // the exception.
                            if (acommand.getExceptionHandler() != null)
                                acommand.getExceptionHandler().exceptionHandler(event.getPlayer(), commandName);
                            else
                                e.printStackTrace();
                        }
                        return;
                    } else
                        event.getPlayer().sendMessage(NO_PERMISSION_MSG);
                }
            }
        }


    }


    public Logger getLog() {
        return log;
    }


    /**
     * Returns the live list that Command.register and unregister change.
     */
    public ArrayList<Command> getCommands() {
        return commands;
    }
}
