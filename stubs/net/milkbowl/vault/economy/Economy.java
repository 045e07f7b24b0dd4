// Stand-in for Vault's Economy: the one call the project makes, paying money to a player.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * depositPlayer returns nothing here, while Vault's returns an EconomyResponse.
 */
public interface Economy {

    // Adds the amount to the player's balance.
    void depositPlayer(OfflinePlayer player, double amount);
}
