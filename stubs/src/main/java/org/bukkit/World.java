// Stand-in for the Bukkit API: a world that keeps a biome per block, PLAINS where none was set.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;

public class World {
    private final Map<List<Integer>, Biome> biomes = new HashMap<>();

    public Biome getBiome(int x, int y, int z) {
        return biomes.getOrDefault(List.of(x, y, z), Biome.PLAINS);
    }

    public void setBiome(int x, int y, int z, Biome biome) {
        biomes.put(List.of(x, y, z), biome);
    }
}
