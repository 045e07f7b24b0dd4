// Stand-in for Bukkit's IllegalPluginAccessException: a plug-in asked the server for what it may not have yet.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {

    public IllegalPluginAccessException(String message) {
        super(message);
    }
}
