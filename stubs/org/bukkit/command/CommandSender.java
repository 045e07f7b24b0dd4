// Stand-in for Bukkit's CommandSender (with Paper's Adventure messages): who runs a command.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    void sendMessage(Component message);

    boolean isOp();

    boolean hasPermission(String permission);
}
