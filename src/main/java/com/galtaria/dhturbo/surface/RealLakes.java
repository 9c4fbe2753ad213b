package com.galtaria.dhturbo.surface;

import java.util.Arrays;
import java.util.List;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.feature.LakeFeature;

/**
 * The biomes' own lakes, replayed for the seed like {@link RealTrees}: the lake step's lake features
 * run per chunk against a {@link VirtualLevel} whose ground is measured lazily, one chunk at a time,
 * only where a lake asks for it. Thread-safe: every plan works on its own level.
 */
final class RealLakes {

    /** A lake column: the fluid fills {@code [bottom, top)}, absolute Y. */
    record Lake(int bottom, int top, BlockState fluid) {}

    private static final int STEP = GenerationStep.Decoration.LAKES.ordinal();
    /** How far a lake reaches outside the chunk it starts in: half its 16-block box past any column of the chunk. */
    private static final int REACH = 24;

    private final NoiseBasedChunkGenerator generator;
    private final SurfaceSampler sampler;
    private final long seed;
    private final RegistryAccess registries;
    private final DimensionType dimensionType;
    private final List<RealTrees.Indexed> features;

    RealLakes(NoiseBasedChunkGenerator generator, SurfaceSampler sampler, long seed, RegistryAccess registries,
              DimensionType dimensionType) {
        this.generator = generator;
        this.sampler = sampler;
        this.seed = seed;
        this.registries = registries;
        this.dimensionType = dimensionType;
        this.features = RealTrees.stepFeatures(generator, GenerationStep.Decoration.LAKES,
            feature -> feature.getFeatures().anyMatch(configured -> configured.feature() instanceof LakeFeature));
    }

    /** True when no biome of the source has a lake feature. */
    boolean isEmpty() {
        return this.features.isEmpty();
    }

    /** The lake at each tile column ({@code i + j * width}), null where there is none. */
    Lake[] plan(int minX, int minZ, int spacing, int width) {
        Long2ObjectOpenHashMap<SurfaceTile> grounds = new Long2ObjectOpenHashMap<>();
        VirtualLevel level = new VirtualLevel(new VirtualLevel.Terrain() {
            private SurfaceTile chunk(int x, int z) {
                return grounds.computeIfAbsent(ChunkPos.asLong(x >> 4, z >> 4),
                    key -> SurfaceTile.generate(RealLakes.this.sampler, x >> 4 << 4, z >> 4 << 4, 1, 16, 1));
            }

            @Override
            public int ground(int x, int z) {
                return this.chunk(x, z).heightAt(x, z);
            }

            @Override
            public BlockState top(int x, int z) {
                BiomeLook look = BiomeLook.of(this.biome(x, 0, z));
                return this.ground(x, z) < RealLakes.this.sampler.seaLevel() ? look.underwater() : look.top();
            }

            @Override
            public Holder<Biome> biome(int x, int y, int z) {
                return this.chunk(x, z).biomeAt(x, z);
            }
        }, this.seed, this.dimensionType.minY(), this.dimensionType.height(), this.sampler.seaLevel(),
            this.registries, this.dimensionType);
        int maxX = minX + (width - 1) * spacing;
        int maxZ = minZ + (width - 1) * spacing;
        for (int chunkX = (minX - REACH) >> 4; chunkX <= (maxX + REACH) >> 4; chunkX++) {
            for (int chunkZ = (minZ - REACH) >> 4; chunkZ <= (maxZ + REACH) >> 4; chunkZ++) {
                RealTrees.replay(this.features, STEP, this.seed, chunkX, chunkZ, level, this.generator,
                    this.dimensionType.minY(), null);
            }
        }
        Lake[] lakes = new Lake[width * width];
        int[] bottoms = new int[width * width];
        int[] tops = new int[width * width];
        Arrays.fill(bottoms, Integer.MAX_VALUE);
        Arrays.fill(tops, Integer.MIN_VALUE);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (Long2ObjectMap.Entry<BlockState> entry : level.writes().long2ObjectEntrySet()) {
            BlockState state = entry.getValue();
            pos.set(entry.getLongKey());
            int dx = pos.getX() - minX;
            int dz = pos.getZ() - minZ;
            // Only fluid makes a lake column; the carved air above it is air already, and the bed stays ground.
            if (!state.liquid() || dx < 0 || dz < 0 || dx % spacing != 0 || dz % spacing != 0
                    || dx / spacing >= width || dz / spacing >= width) {
                continue;
            }
            int k = dx / spacing + dz / spacing * width;
            bottoms[k] = Math.min(bottoms[k], pos.getY());
            tops[k] = Math.max(tops[k], pos.getY() + 1);
            lakes[k] = new Lake(bottoms[k], tops[k], state);
        }
        return lakes;
    }
}
