// Stand-in for Bukkit's Sound: a couple of constants for the config helpers.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_PLING
}
