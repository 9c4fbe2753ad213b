package com.galtaria.dhturbo.surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

import org.jetbrains.annotations.Nullable;

/**
 * The biomes' own trees, replayed for the seed: each chunk's vegetation features run with vanilla's
 * decoration seeding against a {@link VirtualLevel} on the tile's heights, and their writes become
 * per-column canopies, tree top blocks and, with ground cover, plants. Thread-safe: every call works
 * on its own level.
 */
final class RealTrees {

    /** One feature of a decoration step, with the index vanilla seeds it by. */
    record Indexed(int index, PlacedFeature feature) {}

    /** Per tile column ({@code i + j * width}); null where nothing grows. */
    record TileTrees(FakeTrees.Canopy[] canopies, BlockState[] tops, BlockState[] plants) {}

    private static final int STEP = GenerationStep.Decoration.VEGETAL_DECORATION.ordinal();

    private final NoiseBasedChunkGenerator generator;
    private final SurfaceSampler sampler;
    private final long seed;
    private final RegistryAccess registries;
    private final DimensionType dimensionType;
    private final boolean groundCover;
    /** Trees only, unless the ground cover is replayed too. */
    private final List<Indexed> features;
    private final LongAdder failures = new LongAdder();

    RealTrees(NoiseBasedChunkGenerator generator, SurfaceSampler sampler, long seed, RegistryAccess registries,
              DimensionType dimensionType, boolean groundCover) {
        this.generator = generator;
        this.sampler = sampler;
        this.seed = seed;
        this.registries = registries;
        this.dimensionType = dimensionType;
        this.groundCover = groundCover;
        this.features = stepFeatures(generator, GenerationStep.Decoration.VEGETAL_DECORATION, feature -> groundCover
            || feature.getFeatures().anyMatch(configured -> configured.feature() instanceof TreeFeature));
    }

    /**
     * The step's features over all biomes of the generator's source, in vanilla's order (which fixes
     * their seeds), keeping those that pass {@code keep}.
     */
    static List<Indexed> stepFeatures(ChunkGenerator generator, GenerationStep.Decoration step, Predicate<PlacedFeature> keep) {
        List<FeatureSorter.StepFeatureData> steps = FeatureSorter.buildFeaturesPerStep(
            List.copyOf(generator.getBiomeSource().possibleBiomes()),
            biome -> biome.value().getGenerationSettings().features(), true);
        List<Indexed> kept = new ArrayList<>();
        if (step.ordinal() < steps.size()) {
            List<PlacedFeature> features = steps.get(step.ordinal()).features();
            for (int index = 0; index < features.size(); index++) {
                if (keep.test(features.get(index))) {
                    kept.add(new Indexed(index, features.get(index)));
                }
            }
        }
        return kept;
    }

    /**
     * Decorates one chunk as vanilla does: decoration seed from the chunk's corner, then each feature
     * seeded by its index and step. Every feature is tried, as the biome filter picks the biomes;
     * features that throw are skipped, and counted when {@code failures} is given.
     */
    static void replay(List<Indexed> features, int step, long seed, int chunkX, int chunkZ, VirtualLevel level,
                       ChunkGenerator generator, int minY, @Nullable LongAdder failures) {
        WorldgenRandom random = new WorldgenRandom(new XoroshiroRandomSource(0L));
        long decorationSeed = random.setDecorationSeed(seed, chunkX << 4, chunkZ << 4);
        BlockPos origin = new BlockPos(chunkX << 4, minY, chunkZ << 4);
        for (Indexed feature : features) {
            random.setFeatureSeed(decorationSeed, feature.index(), step);
            try {
                feature.feature().placeWithBiomeCheck(level.proxy, generator, random, origin);
            } catch (VirtualLevel.NoEntities ignored) {
                // Entities have no offline form; the blocks written so far stay.
            } catch (RuntimeException exception) {
                if (failures != null) {
                    failures.increment();
                }
            }
        }
    }

    /** Whether the replay also yields the plants of the vegetation features. */
    boolean plants() {
        return this.groundCover;
    }

    /** Returns and clears the count of features that threw since the last call. */
    long takeFailures() {
        return this.failures.sumThenReset();
    }

    /**
     * Plants the tile {@code (minX, minZ, width)} at one block per column. {@code area} is the tile
     * plus a margin, at spacing 1; its margin sets how far outside the tile trees are planted, so
     * canopies reach in. {@code tops} are the dry area columns' top blocks by vanilla's rules, if known.
     */
    TileTrees plant(SurfaceTile area, int minX, int minZ, int width, @Nullable BlockState[] tops) {
        int seaLevel = this.sampler.seaLevel();
        VirtualLevel level = new VirtualLevel(new VirtualLevel.Terrain() {
            @Override
            public int ground(int x, int z) {
                return area.heightAt(x, z);
            }

            @Override
            public BlockState top(int x, int z) {
                int i = x - area.minX;
                int j = z - area.minZ;
                BlockState top = tops != null && i >= 0 && j >= 0 && i < area.width && j < area.width
                    ? tops[i + j * area.width] : null;
                if (top != null) {
                    return top;
                }
                BiomeLook look = BiomeLook.of(area.biomeAt(x, z));
                return area.heightAt(x, z) < seaLevel ? look.underwater() : look.top();
            }

            @Override
            public Holder<Biome> biome(int x, int y, int z) {
                return area.biomeAt(x, z);
            }
        }, this.seed, this.dimensionType.minY(), this.dimensionType.height(), seaLevel, this.registries, this.dimensionType);
        int margin = minX - area.minX;
        for (int chunkX = (minX - margin) >> 4; chunkX <= (minX + width - 1 + margin) >> 4; chunkX++) {
            for (int chunkZ = (minZ - margin) >> 4; chunkZ <= (minZ + width - 1 + margin) >> 4; chunkZ++) {
                replay(this.features, STEP, this.seed, chunkX, chunkZ, level, this.generator, this.dimensionType.minY(),
                    this.failures);
            }
        }
        return this.distil(level.writes(), area, minX, minZ, width);
    }

    /**
     * Per tile column: leaves and logs become one canopy span over the ground, a block written at the
     * ground's top is the tree's top block, and a block written on the ground is a plant.
     */
    private TileTrees distil(Long2ObjectMap<BlockState> writes, SurfaceTile area, int minX, int minZ, int width) {
        int n = width * width;
        FakeTrees.Canopy[] canopies = new FakeTrees.Canopy[n];
        BlockState[] treeTops = new BlockState[n];
        BlockState[] plants = new BlockState[n];
        BlockState[] logs = new BlockState[n];
        BlockState[] leaves = new BlockState[n];
        // Lowest and one above the highest Y of logs and of leaves.
        int[][] spans = new int[4][n];
        Arrays.fill(spans[0], Integer.MAX_VALUE);
        Arrays.fill(spans[1], Integer.MIN_VALUE);
        Arrays.fill(spans[2], Integer.MAX_VALUE);
        Arrays.fill(spans[3], Integer.MIN_VALUE);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (Long2ObjectMap.Entry<BlockState> entry : writes.long2ObjectEntrySet()) {
            pos.set(entry.getLongKey());
            int i = pos.getX() - minX;
            int j = pos.getZ() - minZ;
            if (i < 0 || j < 0 || i >= width || j >= width) {
                continue;
            }
            int k = i + j * width;
            int y = pos.getY();
            BlockState state = entry.getValue();
            int ground = area.heightAt(pos.getX(), pos.getZ());
            boolean leaf = state.is(BlockTags.LEAVES);
            if (leaf || state.is(BlockTags.LOGS)) {
                int span = leaf ? 2 : 0;
                (leaf ? leaves : logs)[k] = state;
                spans[span][k] = Math.min(spans[span][k], y);
                spans[span + 1][k] = Math.max(spans[span + 1][k], y + 1);
            } else if (y == ground - 1 && !state.isAir() && !state.liquid()) {
                treeTops[k] = state;
            } else if (y == ground && this.groundCover && !state.isAir()) {
                plants[k] = state;
            }
        }
        for (int k = 0; k < n; k++) {
            if (logs[k] == null && leaves[k] == null) {
                continue;
            }
            int ground = area.heightAt(minX + k % width, minZ + k / width);
            int top = Math.max(spans[1][k], spans[3][k]);
            // A log reaching the ground is a trunk under the crown; anything else floats over air.
            boolean trunk = logs[k] != null && spans[0][k] <= ground;
            BlockState crown = leaves[k] != null ? leaves[k] : logs[k];
            int bottom = trunk ? (leaves[k] != null ? spans[2][k] : top) : Math.min(spans[0][k], spans[2][k]);
            canopies[k] = new FakeTrees.Canopy(bottom - ground, top - ground, trunk, trunk ? logs[k] : crown, crown);
        }
        return new TileTrees(canopies, treeTops, plants);
    }
}
