// Stand-in for the Bukkit API: a few of the game's biomes.
package org.bukkit.block;

public enum Biome {
    PLAINS, DESERT, BADLANDS, FOREST, BIRCH_FOREST, OCEAN
}
