// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** A settings' router with its noises seeded for one world seed, plus the climate sampler and surface system. */
public final class RandomState {
    private final NoiseRouter router;
    private final Climate.Sampler sampler;
    private final SurfaceSystem surfaceSystem;

    private RandomState(NoiseGeneratorSettings settings, long seed) {
        // Each noise gets its own random from the seed and its key, so the same key reads the same everywhere.
        this.router = settings.noiseRouter().mapAll(f -> f instanceof DensityFunctions.Noise noise
            ? new DensityFunctions.Noise(noise.noiseData(), NormalNoise.create(random(seed,
                noise.noiseData().unwrapKey().orElseThrow().location().toString()), noise.noiseData().value()),
                noise.xzScale(), noise.yScale())
            : f);
        this.sampler = new Climate.Sampler(this.router.temperature(), this.router.vegetation(),
            this.router.continents(), this.router.erosion(), this.router.depth(), this.router.ridges());
        this.surfaceSystem = new SurfaceSystem(this, settings.defaultBlock(), settings.seaLevel(), seed);
    }

    public static RandomState create(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noises,
                                     long seed) {
        return new RandomState(settings, seed);
    }

    /** Stand-in only: the random a named noise of this world is seeded from. */
    static XoroshiroRandomSource random(long seed, String name) {
        return new XoroshiroRandomSource(seed ^ name.hashCode() * 0x9E3779B97F4A7C15L);
    }

    public NoiseRouter router() {
        return this.router;
    }

    public Climate.Sampler sampler() {
        return this.sampler;
    }

    public SurfaceSystem surfaceSystem() {
        return this.surfaceSystem;
    }
}
