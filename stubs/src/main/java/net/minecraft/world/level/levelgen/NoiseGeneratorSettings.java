// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import static net.minecraft.world.level.levelgen.DensityFunctions.*;
import static net.minecraft.world.level.levelgen.SurfaceRules.*;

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
import net.minecraft.world.level.levelgen.synth.NormalNoise.NoiseParameters;

/**
 * Holds six components, unlike Minecraft's record, which also carries a spawn target and flags for
 * mob generation, aquifers, ore veins and the legacy random source.
 */
public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid,
                                     NoiseRouter noiseRouter, RuleSource surfaceRule, int seaLevel) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> NETHER = key("nether");
    public static final ResourceKey<NoiseGeneratorSettings> END = key("end");

    /** Stand-in shape; the noises must be registered first. */
    public static void bootstrap(MappedRegistry<NoiseGeneratorSettings> registry, HolderGetter<NoiseParameters> noises) {
        registry.register(OVERWORLD, new NoiseGeneratorSettings(new NoiseSettings(-64, 384, 1, 2), Blocks.STONE.defaultBlockState(),
            Blocks.WATER.defaultBlockState(), overworld(noises), overworldSurface(), 63));
        // The Nether and End surfaces are each one fixed block here, unlike Minecraft's layered
        // surface rules.
        registry.register(NETHER, new NoiseGeneratorSettings(new NoiseSettings(0, 128, 1, 2), Blocks.NETHERRACK.defaultBlockState(),
            Blocks.LAVA.defaultBlockState(), nether(noises), block(Blocks.NETHERRACK), 32));
        registry.register(END, new NoiseGeneratorSettings(new NoiseSettings(0, 128, 2, 1), Blocks.END_STONE.defaultBlockState(),
            Blocks.AIR.defaultBlockState(), end(noises), block(Blocks.END_STONE), 0));
    }

    /** Ground height 69 + 70 continents (+ mountains - rivers); stronger 3-D noise in mountains lets them overhang. */
    private static NoiseRouter overworld(HolderGetter<NoiseParameters> noises) {
        // This router is built from a few noises and linear terms, unlike Minecraft's overworld
        // router, which shapes terrain with climate splines and also supplies aquifer and ore-vein
        // noises.
        DensityFunction continents = flat(noises, NoiseData.CONTINENTALNESS);
        DensityFunction erosion = flat(noises, NoiseData.EROSION);
        DensityFunction ridges = flat(noises, NoiseData.RIDGE);
        DensityFunction zero = constant(0.0);
        DensityFunction mountains = cache2d(mul(max(zero, continents), max(zero, mul(constant(-1.0), erosion))));
        DensityFunction river = max(zero, add(constant(0.0025), mul(constant(-1.0), mul(ridges, ridges))));
        DensityFunction offset = flatCache(add(add(constant(69.0 / 128), mul(constant(70.0 / 128), continents)),
            add(mul(constant(400.0 / 128), mountains), mul(constant(-8000.0 / 128), river))));
        DensityFunction depth = add(offset, yClampedGradient(-64, 320, 0.5, -2.5));
        DensityFunction initial = mul(constant(8.0), depth);
        DensityFunction jagged = mul(add(constant(0.4), mul(constant(12.0), mountains)), noise(noises, NoiseData.TERRAIN, 1.0, 1.0));
        // Noodle caves below y 12.
        DensityFunction caves = rangeChoice(yClampedGradient(-64, 320, -64.0, 320.0), -64.0, 12.0,
            add(add(constant(0.45), noise(noises, NoiseData.NOODLE, 1.0, 1.0)), yClampedGradient(0, 40, 0.0, 3.0)), constant(10.0));
        return new NoiseRouter(flat(noises, NoiseData.TEMPERATURE), flat(noises, NoiseData.VEGETATION), continents, erosion,
            depth, ridges, initial, min(interpolated(add(initial, jagged)), caves));
    }

    private static NoiseRouter nether(HolderGetter<NoiseParameters> noises) {
        DensityFunction shell = max(yClampedGradient(0, 40, 1.5, -0.3), yClampedGradient(88, 128, -0.3, 1.5));
        return flatRouter(add(shell, mul(constant(1.5), noise(noises, NoiseData.TERRAIN, 1.0, 2.0))), shell);
    }

    private static NoiseRouter end(HolderGetter<NoiseParameters> noises) {
        DensityFunction islands = flatCache(max(endIslands(),
            add(mul(constant(2.5), noise(noises, NoiseData.EROSION, 2.0, 0.0)), constant(-1.0))));
        DensityFunction shape = add(islands, min(yClampedGradient(0, 56, -2.0, 0.5), yClampedGradient(56, 80, 0.5, -1.5)));
        return flatRouter(add(shape, mul(constant(0.2), noise(noises, NoiseData.TERRAIN, 1.0, 1.0))), shape);
    }

    /** Near the surface only, not on cave floors. */
    private static RuleSource overworldSurface() {
        ConditionSource badlands = isBiome(Biomes.BADLANDS, Biomes.ERODED_BADLANDS, Biomes.WOODED_BADLANDS);
        ConditionSource sandy = isBiome(Biomes.DESERT, Biomes.BEACH);
        ConditionSource gravelly = isBiome(Biomes.DEEP_OCEAN, Biomes.FROZEN_OCEAN, Biomes.TAIGA, Biomes.SNOWY_PLAINS);
        ConditionSource dry = waterBlockCheck(-1, 0);
        return ifTrue(abovePreliminarySurface(), sequence(
            ifTrue(ON_FLOOR, sequence(ifTrue(badlands, block(Blocks.RED_SAND)), ifTrue(sandy, block(Blocks.SAND)),
                ifTrue(dry, block(Blocks.GRASS_BLOCK)), ifTrue(gravelly, block(Blocks.GRAVEL)), block(Blocks.SAND))),
            ifTrue(UNDER_FLOOR, sequence(ifTrue(badlands, bandlands()), ifTrue(sandy, block(Blocks.SANDSTONE)),
                ifTrue(dry, block(Blocks.DIRT)), ifTrue(gravelly, block(Blocks.GRAVEL)), block(Blocks.SAND)))));
    }

    private static RuleSource block(Block block) {
        return state(block.defaultBlockState());
    }

    private static NoiseRouter flatRouter(DensityFunction inner, DensityFunction initial) {
        DensityFunction zero = constant(0.0);
        return new NoiseRouter(zero, zero, zero, zero, zero, zero, initial, interpolated(inner));
    }

    private static DensityFunction flat(HolderGetter<NoiseParameters> noises, ResourceKey<NoiseParameters> key) {
        return flatCache(noise(noises, key, 1.0, 0.0));
    }

    private static DensityFunction noise(HolderGetter<NoiseParameters> noises, ResourceKey<NoiseParameters> key,
                                         double xzScale, double yScale) {
        return DensityFunctions.noise(noises.getOrThrow(key), xzScale, yScale);
    }

    private static ResourceKey<NoiseGeneratorSettings> key(String name) {
        return ResourceKey.create(Registries.NOISE_SETTINGS, ResourceLocation.withDefaultNamespace(name));
    }
}
