// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.biome;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Picks biomes from the climate with plain thresholds: low continentalness is ocean (deep further out, frozen
 * when cold), the coast is beach, ridges near 0 are rivers, and the rest goes by temperature and humidity
 * (badlands variants by humidity and erosion). The thresholds follow the overworld router's ground height,
 * 69 + 70 continentalness (sea level 63).
 */
public class MultiNoiseBiomeSource extends BiomeSource {
    private final Map<ResourceKey<Biome>, Holder<Biome>> biomes = new LinkedHashMap<>();

    private MultiNoiseBiomeSource(HolderGetter<Biome> getter) {
        for (ResourceKey<Biome> key : new ResourceKey[] {Biomes.PLAINS, Biomes.FOREST, Biomes.TAIGA, Biomes.SNOWY_PLAINS,
            Biomes.DESERT, Biomes.BADLANDS, Biomes.ERODED_BADLANDS, Biomes.WOODED_BADLANDS, Biomes.OCEAN,
            Biomes.DEEP_OCEAN, Biomes.FROZEN_OCEAN, Biomes.BEACH, Biomes.RIVER}) {
            this.biomes.put(key, getter.getOrThrow(key));
        }
    }

    /** Stand-in for vanilla's overworld preset. */
    public static MultiNoiseBiomeSource overworld(HolderGetter<Biome> biomes) {
        return new MultiNoiseBiomeSource(biomes);
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return this.biomes.values().stream();
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        var at = new DensityFunction.SinglePointContext(quartX << 2, quartY << 2, quartZ << 2);
        double t = sampler.temperature().compute(at);
        double h = sampler.humidity().compute(at);
        double c = sampler.continentalness().compute(at);
        ResourceKey<Biome> key = c < -0.09 ? (t < -0.3 ? Biomes.FROZEN_OCEAN : c < -0.3 ? Biomes.DEEP_OCEAN : Biomes.OCEAN)
            : c < -0.06 ? Biomes.BEACH
            : Math.abs(sampler.weirdness().compute(at)) < 0.035 ? Biomes.RIVER
            : t < -0.3 ? Biomes.SNOWY_PLAINS
            : t < -0.12 ? Biomes.TAIGA
            : t < 0.2 ? (h > 0.0 ? Biomes.FOREST : Biomes.PLAINS)
            : h < 0.0 ? Biomes.DESERT
            : h > 0.3 ? Biomes.WOODED_BADLANDS
            : sampler.erosion().compute(at) > 0.15 ? Biomes.ERODED_BADLANDS : Biomes.BADLANDS;
        return this.biomes.get(key);
    }
}
