// Stand-in for Bukkit's HumanEntity: who clicks in and opens inventories.
package org.bukkit.entity;

public interface HumanEntity {

    String getName();

    EntityType getType();
}
