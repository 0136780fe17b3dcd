// Stand-in for Bukkit's Material: the blocks the Labyrinth plug-in's config.yml names, and a few
// common ones to try modify with.
package org.bukkit;

public enum Material {
    AIR, CHEST, STONE, COBBLESTONE, STONE_BRICKS, DIRT, GRAVEL, GRASS_BLOCK, SAND, OAK_PLANKS, GLASS,
    BRICKS, REDSTONE_BLOCK, GOLD_BLOCK, LIGHT_WEIGHTED_PRESSURE_PLATE, STONE_PRESSURE_PLATE;

    /**
     * The material with exactly that name, or null.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
