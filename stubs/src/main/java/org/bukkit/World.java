// Stand-in for Bukkit's World: its blocks live in memory, AIR where nothing was set. Safe to read
// and write from any thread.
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

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + ":" + y + ":" + z, Material.AIR);
    }

    public void setType(int x, int y, int z, Material material) {
        if (material == Material.AIR) {
            blocks.remove(x + ":" + y + ":" + z);
        } else {
            blocks.put(x + ":" + y + ":" + z, material);
        }
    }
}
