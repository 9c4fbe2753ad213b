// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.biome;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceKey;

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
        return this.biomes.get(pick(sampler.sample(quartX, quartY, quartZ)));
    }

    private static ResourceKey<Biome> pick(Climate.TargetPoint p) {
        float t = p.temperature() / 10000.0F;
        float h = p.humidity() / 10000.0F;
        float c = p.continentalness() / 10000.0F;
        float e = p.erosion() / 10000.0F;
        float r = p.weirdness() / 10000.0F;
        if (c < -0.09F) {
            return t < -0.3F ? Biomes.FROZEN_OCEAN : c < -0.3F ? Biomes.DEEP_OCEAN : Biomes.OCEAN;
        }
        if (c < -0.06F) {
            return Biomes.BEACH;
        }
        if (Math.abs(r) < 0.035F) {
            return Biomes.RIVER;
        }
        if (t < -0.3F) {
            return Biomes.SNOWY_PLAINS;
        }
        if (t < -0.12F) {
            return Biomes.TAIGA;
        }
        if (t < 0.2F) {
            return h > 0.0F ? Biomes.FOREST : Biomes.PLAINS;
        }
        if (h < 0.0F) {
            return Biomes.DESERT;
        }
        return h > 0.3F ? Biomes.WOODED_BADLANDS : e > 0.15F ? Biomes.ERODED_BADLANDS : Biomes.BADLANDS;
    }
}
