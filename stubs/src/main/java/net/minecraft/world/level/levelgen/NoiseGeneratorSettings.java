// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.levelgen;

import static net.minecraft.world.level.levelgen.DensityFunctions.add;
import static net.minecraft.world.level.levelgen.DensityFunctions.constant;
import static net.minecraft.world.level.levelgen.DensityFunctions.flatCache;
import static net.minecraft.world.level.levelgen.DensityFunctions.max;
import static net.minecraft.world.level.levelgen.DensityFunctions.min;
import static net.minecraft.world.level.levelgen.DensityFunctions.mul;
import static net.minecraft.world.level.levelgen.DensityFunctions.yClampedGradient;
import static net.minecraft.world.level.levelgen.SurfaceRules.ifTrue;
import static net.minecraft.world.level.levelgen.SurfaceRules.isBiome;
import static net.minecraft.world.level.levelgen.SurfaceRules.sequence;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.NoiseData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid,
                                     NoiseRouter noiseRouter, SurfaceRules.RuleSource surfaceRule, int seaLevel) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> NETHER = key("nether");
    public static final ResourceKey<NoiseGeneratorSettings> END = key("end");

    /** Stand-in shape: registers the three settings; the noises must be registered first. */
    public static void bootstrap(MappedRegistry<NoiseGeneratorSettings> registry, HolderGetter<NormalNoise.NoiseParameters> noises) {
        registry.register(OVERWORLD, new NoiseGeneratorSettings(new NoiseSettings(-64, 384, 1, 2), Blocks.STONE.defaultBlockState(),
            Blocks.WATER.defaultBlockState(), overworld(noises), overworldSurface(), 63));
        registry.register(NETHER, new NoiseGeneratorSettings(new NoiseSettings(0, 128, 1, 2), Blocks.NETHERRACK.defaultBlockState(),
            Blocks.LAVA.defaultBlockState(), nether(noises), block(Blocks.NETHERRACK), 32));
        registry.register(END, new NoiseGeneratorSettings(new NoiseSettings(0, 128, 2, 1), Blocks.END_STONE.defaultBlockState(),
            Blocks.AIR.defaultBlockState(), end(noises), block(Blocks.END_STONE), 0));
    }

    /**
     * Ground height H = 69 + 70 continents + 400 max(0, continents) max(0, -erosion), less up to 20 where ridges are
     * near 0 (rivers); density 8 (H - y) / 128 plus 3-D noise (stronger in mountains, so they overhang a little),
     * interpolated, then cut by noodle caves below y 12.
     */
    private static NoiseRouter overworld(HolderGetter<NormalNoise.NoiseParameters> noises) {
        DensityFunction continents = flat(noises, NoiseData.CONTINENTALNESS);
        DensityFunction erosion = flat(noises, NoiseData.EROSION);
        DensityFunction ridges = flat(noises, NoiseData.RIDGE);
        DensityFunction zero = constant(0.0);
        DensityFunction mountains = DensityFunctions.cache2d(mul(max(zero, continents), max(zero, mul(constant(-1.0), erosion))));
        DensityFunction river = max(zero, add(constant(0.0025), mul(constant(-1.0), mul(ridges, ridges))));
        DensityFunction offset = flatCache(add(add(constant(69.0 / 128), mul(constant(70.0 / 128), continents)),
            add(mul(constant(400.0 / 128), mountains), mul(constant(-8000.0 / 128), river))));
        // The gradient is -y / 128, so depth is (H - y) / 128.
        DensityFunction depth = add(offset, yClampedGradient(-64, 320, 0.5, -2.5));
        DensityFunction initial = mul(constant(8.0), depth);
        DensityFunction jagged = mul(add(constant(0.4), mul(constant(12.0), mountains)), noise(noises, NoiseData.TERRAIN, 1.0, 1.0));
        // Open where the noise is below -0.45, fading out by y 12; not computed above.
        DensityFunction caves = DensityFunctions.rangeChoice(yClampedGradient(-64, 320, -64.0, 320.0), -64.0, 12.0,
            add(add(constant(0.45), noise(noises, NoiseData.NOODLE, 1.0, 1.0)), yClampedGradient(0, 40, 0.0, 3.0)), constant(10.0));
        return new NoiseRouter(flat(noises, NoiseData.TEMPERATURE), flat(noises, NoiseData.VEGETATION), continents, erosion,
            depth, ridges, initial, min(DensityFunctions.interpolated(add(initial, jagged)), caves));
    }

    /** Solid floor below about y 30 and ceiling above about y 100, with noise caverns, islands and drips between. */
    private static NoiseRouter nether(HolderGetter<NormalNoise.NoiseParameters> noises) {
        DensityFunction shell = max(yClampedGradient(0, 40, 1.5, -0.3), yClampedGradient(88, 128, -0.3, 1.5));
        return flatRouter(add(shell, mul(constant(1.5), noise(noises, NoiseData.TERRAIN, 1.0, 2.0))), shell);
    }

    /** The main island around the origin and outer islands where a 2-D noise is high, as lenses around y 56. */
    private static NoiseRouter end(HolderGetter<NormalNoise.NoiseParameters> noises) {
        DensityFunction islands = flatCache(max(DensityFunctions.endIslands(),
            add(mul(constant(2.5), noise(noises, NoiseData.EROSION, 2.0, 0.0)), constant(-1.0))));
        DensityFunction shape = add(islands, min(yClampedGradient(0, 56, -2.0, 0.5), yClampedGradient(56, 80, 0.5, -1.5)));
        return flatRouter(add(shape, mul(constant(0.2), noise(noises, NoiseData.TERRAIN, 1.0, 1.0))), shape);
    }

    /**
     * Near the surface only (not on cave floors): sand over sandstone on deserts and beaches, red sand over bands in
     * badlands, grass over dirt on other dry ground; under water gravel in deep, frozen and cold biomes, else sand.
     */
    private static SurfaceRules.RuleSource overworldSurface() {
        SurfaceRules.ConditionSource badlands = isBiome(Biomes.BADLANDS, Biomes.ERODED_BADLANDS, Biomes.WOODED_BADLANDS);
        SurfaceRules.ConditionSource sandy = isBiome(Biomes.DESERT, Biomes.BEACH);
        SurfaceRules.ConditionSource gravelly = isBiome(Biomes.DEEP_OCEAN, Biomes.FROZEN_OCEAN, Biomes.TAIGA, Biomes.SNOWY_PLAINS);
        SurfaceRules.ConditionSource dry = SurfaceRules.waterBlockCheck(-1, 0);
        return ifTrue(SurfaceRules.abovePreliminarySurface(), sequence(
            ifTrue(SurfaceRules.ON_FLOOR, sequence(ifTrue(badlands, block(Blocks.RED_SAND)), ifTrue(sandy, block(Blocks.SAND)),
                ifTrue(dry, block(Blocks.GRASS_BLOCK)), ifTrue(gravelly, block(Blocks.GRAVEL)), block(Blocks.SAND))),
            ifTrue(SurfaceRules.UNDER_FLOOR, sequence(ifTrue(badlands, SurfaceRules.bandlands()), ifTrue(sandy, block(Blocks.SANDSTONE)),
                ifTrue(dry, block(Blocks.DIRT)), ifTrue(gravelly, block(Blocks.GRAVEL)), block(Blocks.SAND)))));
    }

    private static SurfaceRules.RuleSource block(Block block) {
        return SurfaceRules.state(block.defaultBlockState());
    }

    /** No climate (all 0) and finalDensity = interpolated(inner). */
    private static NoiseRouter flatRouter(DensityFunction inner, DensityFunction initial) {
        DensityFunction zero = constant(0.0);
        return new NoiseRouter(zero, zero, zero, zero, zero, zero, initial, DensityFunctions.interpolated(inner));
    }

    private static DensityFunction flat(HolderGetter<NormalNoise.NoiseParameters> noises, ResourceKey<NormalNoise.NoiseParameters> key) {
        return flatCache(noise(noises, key, 1.0, 0.0));
    }

    private static DensityFunction noise(HolderGetter<NormalNoise.NoiseParameters> noises, ResourceKey<NormalNoise.NoiseParameters> key,
                                         double xzScale, double yScale) {
        return DensityFunctions.noise(noises.getOrThrow(key), xzScale, yScale);
    }

    private static ResourceKey<NoiseGeneratorSettings> key(String name) {
        return ResourceKey.create(Registries.NOISE_SETTINGS, ResourceLocation.withDefaultNamespace(name));
    }
}
