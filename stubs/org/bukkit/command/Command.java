// Stand-in for Bukkit's Command: a named command that the command map runs.
package org.bukkit.command;

public abstract class Command {

    private final String name;
    private String permission;

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * Takes this command out of the map under every label it was registered with.
     */
    public boolean unregister(CommandMap commandMap) {
        return commandMap.remove(this);
    }
}
