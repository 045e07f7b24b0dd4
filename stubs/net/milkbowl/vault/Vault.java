// Stand-in for Vault's main class: the plug-in "Vault"; the economy itself comes through the services manager.
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
}
