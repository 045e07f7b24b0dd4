// Stand-in for Bukkit's Command: a named command that the command map runs.
package org.bukkit.command;

public abstract class Command {

    // The name and the permission are the command's own to check; nothing here reads them.
    protected Command(String name) {
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * Ignored; Bukkit stores it.
     */
    public void setPermission(String permission) {
    }

    /**
     * Takes this command out of the map under every label it was registered with.
     */
    public boolean unregister(CommandMap commandMap) {
        return commandMap.remove(this);
    }
}
