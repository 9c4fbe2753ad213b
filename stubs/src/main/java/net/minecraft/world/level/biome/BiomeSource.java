// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.Holder;

public abstract class BiomeSource {
    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    /** Every biome this source can return, in a fixed order. */
    public Set<Holder<Biome>> possibleBiomes() {
        return this.collectPossibleBiomes().collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
