package com.galtaria.dhturbo.surface;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.RandomPatchConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * Deterministic ground cover for surface tiles: short grass, fern, and biome
 * flowers on grass blocks, ferns on podzol, dead bushes on sand/terracotta,
 * with per-biome densities.
 */
public final class GroundCover {
    /** Keyed by surface biome and levelBiome: the flowers come from one, the densities from the other. */
    private static final Map<List<Holder<Biome>>, Cover> CACHE = new ConcurrentHashMap<>();

    private static final BlockState SHORT_GRASS = Blocks.SHORT_GRASS.defaultBlockState();
    private static final BlockState FERN = Blocks.FERN.defaultBlockState();
    private static final BlockState DEAD_BUSH = Blocks.DEAD_BUSH.defaultBlockState();

    /** @param flowers probability of a flower on a grass block
     *  @param grass probability of grass or fern on a grass block, and of a fern on podzol
     *  @param ferns fraction of grass-block cover that renders as fern
     *  @param deadBushes probability of a dead bush on sand/terracotta */
    private record Cover(List<BlockStateProvider> flowerProviders,
                         double flowers, double grass, double ferns, double deadBushes) {}

    private GroundCover() {}

    /**
     * The ground-cover block for one column, chosen by the surface block and a
     * position hash.
     *
     * @param biome the biome whose flower features supply the flowers
     * @param levelBiome the biome that selects the cover densities
     * @param ground the surface state
     * @return the cover state, or {@code null} for bare ground
     */
    @Nullable
    public static BlockState at(long seed, int x, int y, int z, Holder<Biome> biome,
                                Holder<Biome> levelBiome, BlockState ground) {
        Cover c = CACHE.computeIfAbsent(List.of(biome, levelBiome), k -> create(biome, levelBiome));
        Block top = ground.getBlock();
        // Salting the seed gives cover its own hash, distinct from one computed with the raw seed
        // at the same column.
        long h = FakeTrees.hash(seed ^ 0x5deece66dL, x, z);
        double roll = (h >>> 40) / 16_777_216.0; // top bits: independent-ish of fern cutoff below
        if (top == Blocks.GRASS_BLOCK) {
            // The roll falls into consecutive bands: flower, then grass or fern, then bare. For
            // plains that is 2.5% flower, 45% grass or fern and 52.5% bare. With no flower
            // providers, the flower band falls through to grass.
            if (roll < c.flowers && !c.flowerProviders.isEmpty()) return flower(c, h, x, y, z);
            if (roll < c.flowers + c.grass) {
                // Uses bits 0-15, disjoint from the roll's bits 40-63, so fern choice is not tied
                // to the cover roll.
                double kind = (h & 0xffff) / 65_536.0;
                return kind < c.ferns ? FERN : SHORT_GRASS;
            }
            return null;
        }
        // Podzol uses only the grass probability, and its cover is always fern.
        if (top == Blocks.PODZOL) return roll < c.grass ? FERN : null;
        if (top == Blocks.SAND || top == Blocks.RED_SAND || top == Blocks.TERRACOTTA) {
            return roll < c.deadBushes ? DEAD_BUSH : null;
        }
        return null;
    }

    /** One of the biome's flower states; short grass if the provider throws. */
    private static BlockState flower(Cover c, long h, int x, int y, int z) {
        var providers = c.flowerProviders;
        // h >>> 16 is non-negative, so the index is within 0 to size-1.
        var provider = providers.get(Math.floorMod(h >>> 16, providers.size()));
        try {
            // Seeding with the column hash makes the same column always get the same flower state.
            return provider.getState(new XoroshiroRandomSource(h), new BlockPos(x, y, z));
        } catch (RuntimeException ignored) {
            return SHORT_GRASS;
        }
    }

    private static Cover create(Holder<Biome> surface, Holder<Biome> level) {
        // Only single-block flowers inside random patches are collected; other feature shapes are
        // dropped, so the list may be empty.
        var flowers = surface.value().getGenerationSettings().getFlowerFeatures().stream()
                .map(ConfiguredFeature::config)
                .filter(RandomPatchConfiguration.class::isInstance)
                .map(RandomPatchConfiguration.class::cast)
                .flatMap(cfg -> cfg.feature().value().getFeatures())
                .map(ConfiguredFeature::config)
                .filter(SimpleBlockConfiguration.class::isInstance)
                .map(SimpleBlockConfiguration.class::cast)
                .map(SimpleBlockConfiguration::toPlace)
                .toList();
        // Exact biomes are checked before broad tags, and the first match wins, so the order sets
        // which densities a biome gets.
        if (is(level, Biomes.FLOWER_FOREST)) return new Cover(flowers, 0.30, 0.25, 0.0, 0.0);
        if (is(level, Biomes.MEADOW)) return new Cover(flowers, 0.12, 0.55, 0.0, 0.0);
        if (is(level, Biomes.CHERRY_GROVE)) return new Cover(flowers, 0.20, 0.30, 0.0, 0.0);
        if (is(level, Biomes.SUNFLOWER_PLAINS)) return new Cover(flowers, 0.05, 0.50, 0.0, 0.0);
        if (is(level, Biomes.PLAINS)) return new Cover(flowers, 0.025, 0.45, 0.0, 0.0);
        if (is(level, Biomes.SWAMP)) return new Cover(flowers, 0.03, 0.25, 0.0, 0.0);
        if (level.is(BiomeTags.IS_SAVANNA)) return new Cover(flowers, 0.01, 0.55, 0.0, 0.0);
        if (level.is(BiomeTags.IS_JUNGLE)) return new Cover(flowers, 0.02, 0.50, 0.40, 0.0);
        if (level.is(BiomeTags.IS_TAIGA) || level.is(Tags.Biomes.IS_CONIFEROUS_TREE)) {
            return new Cover(flowers, 0.01, 0.35, 0.60, 0.0);
        }
        if (level.is(BiomeTags.IS_FOREST)) return new Cover(flowers, 0.03, 0.25, 0.0, 0.0);
        if (level.is(BiomeTags.IS_BADLANDS) || level.is(Tags.Biomes.IS_DESERT)) {
            // Desert-like biomes get no flowers or grass, only dead bushes at 2%.
            return new Cover(List.of(), 0.0, 0.0, 0.0, 0.02);
        }
        if (level.is(BiomeTags.IS_BEACH) || level.is(BiomeTags.IS_OCEAN)
                || level.is(BiomeTags.IS_RIVER)) {
            return new Cover(List.of(), 0.0, 0.0, 0.0, 0.0);
        }
        // Densities for any biome not matched above.
        return new Cover(flowers, 0.015, 0.30, 0.0, 0.0);
    }

    private static boolean is(Holder<Biome> biome, ResourceKey<Biome> key) {
        return biome.is(key);
    }
}
