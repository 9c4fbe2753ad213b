// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.biome;

import static net.minecraft.world.level.biome.Biomes.*;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.DensityFunction;

/** Plain climate thresholds, following the overworld router's ground height 69 + 70 continentalness (sea 63). */
public class MultiNoiseBiomeSource extends BiomeSource {
    private final Map<ResourceKey<Biome>, Holder<Biome>> biomes = new LinkedHashMap<>();

    private MultiNoiseBiomeSource(HolderGetter<Biome> getter) {
        for (ResourceKey<Biome> key : new ResourceKey[] {PLAINS, FOREST, TAIGA, SNOWY_PLAINS, DESERT, BADLANDS,
            ERODED_BADLANDS, WOODED_BADLANDS, OCEAN, DEEP_OCEAN, FROZEN_OCEAN, BEACH, RIVER}) {
            this.biomes.put(key, getter.getOrThrow(key));
        }
    }

    public static MultiNoiseBiomeSource overworld(HolderGetter<Biome> biomes) {
        return new MultiNoiseBiomeSource(biomes);
    }

    @Override
    public Set<Holder<Biome>> possibleBiomes() {
        return new LinkedHashSet<>(this.biomes.values());
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        var at = new DensityFunction.SinglePointContext(quartX << 2, quartY << 2, quartZ << 2);
        double t = sampler.temperature().compute(at);
        double h = sampler.humidity().compute(at);
        double c = sampler.continentalness().compute(at);
        // Vanilla picks the nearest point in a climate parameter list, including depth; these
        // fixed cut-offs never read depth.
        ResourceKey<Biome> key = c < -0.09 ? (t < -0.3 ? FROZEN_OCEAN : c < -0.3 ? DEEP_OCEAN : OCEAN)
            : c < -0.06 ? BEACH
            : Math.abs(sampler.weirdness().compute(at)) < 0.035 ? RIVER
            : t < -0.3 ? SNOWY_PLAINS
            : t < -0.12 ? TAIGA
            : t < 0.2 ? (h > 0.0 ? FOREST : PLAINS)
            : h < 0.0 ? DESERT
            : h > 0.3 ? WOODED_BADLANDS
            : sampler.erosion().compute(at) > 0.15 ? ERODED_BADLANDS : BADLANDS;
        return this.biomes.get(key);
    }
}
