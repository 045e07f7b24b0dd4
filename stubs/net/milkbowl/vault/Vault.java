// Stand-in for Vault's main class: the plug-in "Vault"; as it enables, the economy that the host hands in
// (a server's economy plug-in) is registered in the services manager.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    private Economy economy;

    public void setEconomy(Economy economy) {
        this.economy = economy;
    }

    @Override
    public void onEnable() {
        if (economy != null) getServer().getServicesManager().register(Economy.class, economy, this);
    }
}
