// Stand-in for a Bukkit world: a Material per block position, AIR where nothing was placed.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

public class World {

    private final String name;
    private final Map<String, Material> blocks = new ConcurrentHashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
