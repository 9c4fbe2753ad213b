// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public record RandomState(NoiseRouter router, Climate.Sampler sampler, SurfaceSystem surfaceSystem) {
    public static RandomState create(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noises,
                                     long seed) {
        // Seeded by key, so the same key reads the same everywhere.
        NoiseRouter router = settings.noiseRouter().mapAll(f -> f instanceof DensityFunctions.Noise noise
            ? new DensityFunctions.Noise(noise.noiseData(), NormalNoise.create(random(seed,
                noise.noiseData().unwrapKey().orElseThrow().location().toString()), noise.noiseData().value()),
                noise.xzScale(), noise.yScale())
            : f);
        return new RandomState(router, new Climate.Sampler(router.temperature(), router.vegetation(), router.continents(),
            router.erosion(), router.depth(), router.ridges()), new SurfaceSystem(settings.seaLevel(), seed));
    }

    /**
     * Seeds from the name's hashCode, unlike Minecraft, which forks a positional factory from the
     * seed and hashes each noise name with MD5.
     */
    static XoroshiroRandomSource random(long seed, String name) {
        return new XoroshiroRandomSource(seed ^ name.hashCode() * 0x9E3779B97F4A7C15L);
    }
}
