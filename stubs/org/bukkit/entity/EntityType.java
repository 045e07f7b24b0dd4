// Stand-in for Bukkit's EntityType: the one the plug-in names.
package org.bukkit.entity;

public enum EntityType {
    PLAYER
}
