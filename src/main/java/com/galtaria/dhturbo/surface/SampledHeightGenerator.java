package com.galtaria.dhturbo.surface;

import it.unimi.dsi.fastutil.longs.Long2DoubleOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;

import org.jetbrains.annotations.Nullable;

/**
 * A noise generator whose base heights and base columns come from a {@link SurfaceSampler}, or from a
 * {@link ProfileTerrain} when one is given.
 */
final class SampledHeightGenerator extends NoiseBasedChunkGenerator {
    private static final int CORNER_CACHE = 8192;

    private final SurfaceSampler sampler;
    // When set, heights and columns are read from this profile instead of the sampler.
    @Nullable
    private final ProfileTerrain profile;
    // The profile columns in use on each thread, replaced after a number of uses.
    private final ThreadLocal<ProfileTerrain.Columns[]> profileColumns
        = ThreadLocal.withInitial(() -> new ProfileTerrain.Columns[1]);
    private final BlockState defaultBlock;
    private final BlockState defaultFluid;

    // Cell corner densities, kept per thread across columns and cleared once they grow past CORNER_CACHE.
    private final ThreadLocal<Long2DoubleOpenHashMap> corners
        = ThreadLocal.withInitial(Long2DoubleOpenHashMap::new);

    SampledHeightGenerator(NoiseBasedChunkGenerator delegate, SurfaceSampler sampler, @Nullable ProfileTerrain profile) {
        super(delegate.getBiomeSource(), delegate.generatorSettings());
        NoiseGeneratorSettings settings = delegate.generatorSettings().value();
        this.sampler = sampler;
        this.profile = profile;
        this.defaultBlock = settings.defaultBlock();
        this.defaultFluid = settings.defaultFluid();
    }

    /** Ground height found by scanning around the sampler's surface estimate. */
    int ground(int x, int z) {
        return search(x, z, false);
    }

    /** Ground height found by walking up or down from the sampler's surface estimate to the edge of solid ground. */
    int groundWithCaves(int x, int z) {
        return search(x, z, true);
    }

    /** The profile columns of the calling thread, fetched anew from the profile every 4096 uses. */
    ProfileTerrain.Columns profileColumns() {
        ProfileTerrain.Columns[] holder = profileColumns.get();
        // A thread's first call always fetches, and the counter is not touched then; later fetches
        // happen when the shared counter reaches a multiple of 4096.
        if (holder[0] == null || ++uses % 4096 == 0) {
            holder[0] = profile.columns();
        }
        return holder[0];
    }

    private int uses;

    // Heights already found, per thread, keyed by the block with whether caves count as its y.
    private final ThreadLocal<Long2IntOpenHashMap> heights = ThreadLocal.withInitial(() -> {
        Long2IntOpenHashMap map = new Long2IntOpenHashMap();
        // Integer.MIN_VALUE marks a miss, and searchColumn only returns heights clamped into the
        // sampler's y range, so it never clashes with a stored height.
        map.defaultReturnValue(Integer.MIN_VALUE);
        return map;
    });
    private static final int HEIGHT_CACHE = 16384;

    /**
     * The profile is returned uncached; sampler results are cached per thread, keyed by block and
     * mode.
     */
    private int search(int x, int z, boolean caves) {
        // The profile is the column, not an estimate of it, so there is nothing to find out twice.
        if (profile != null) {
            return profileColumns().top(x, z);
        }
        Long2IntOpenHashMap known = heights.get();
        // The y slot carries the caves flag, 0 or 1, so both modes of one column are cached apart.
        long key = BlockPos.asLong(x, caves ? 1 : 0, z);
        int height = known.get(key);
        if (height == Integer.MIN_VALUE) {
            // The whole map is dropped rather than evicting entries, so it holds at most
            // HEIGHT_CACHE + 1 heights.
            if (known.size() > HEIGHT_CACHE) {
                known.clear();
            }
            height = searchColumn(x, z, caves);
            known.put(key, height);
        }
        return height;
    }

    private int searchColumn(int x, int z, boolean caves) {
        Long2DoubleOpenHashMap cache = corners.get();
        // Cleared only before a column starts, so corners fetched during one search are never lost
        // partway.
        if (cache.size() > CORNER_CACHE) {
            cache.clear();
        }
        SurfaceSampler.CornerSource corner = (cx, cy, cz) -> {
            long key = BlockPos.asLong(cx, cy, cz);
            // NaN marks a miss, so a density that is itself NaN is computed again on every lookup.
            double value = cache.getOrDefault(key, Double.NaN);
            if (Double.isNaN(value)) {
                value = sampler.realDensity(cx, cy, cz);
                cache.put(key, value);
            }
            return value;
        };

        int minY = sampler.minY();
        int maxY = sampler.maxY();
        int estimate = Math.clamp(sampler.surfaceHeight(x, z, sampler.seaLevel()), minY, maxY);
        int cell = sampler.cellHeight();
        if (caves) {
            // Walk up out of solid ground when the estimate is inside it, otherwise walk down onto it.
            int y = Math.min(estimate, maxY - 1);
            if (sampler.blockDensity(x, y, z, corner) > 0.0) {
                while (y + 1 < maxY && sampler.blockDensity(x, y + 1, z, corner) > 0.0) {
                    y++;
                }
                // The first non-solid block above the solid run, at most maxY.
                return y + 1;
            }
            // Stops on the lowest open block, which has solid ground below it or is minY.
            while (y > minY && sampler.blockDensity(x, y - 1, z, corner) <= 0.0) {
                y--;
            }
            return y;
        }
        // Scan from a cell above the estimate to a cell below it for the first solid block.
        int from = Math.min(maxY - 1, estimate + cell);
        int to = Math.max(minY, estimate - cell - 1);
        for (int y = from; y >= to; y--) {
            if (sampler.blockDensity(x, y, z, corner) > 0.0) {
                // Solid already at the top of the scan: the surface lies above it, so keep the estimate.
                return y == from ? estimate : y + 1;
            }
        }
        // No solid block in the window, so the estimate stands.
        return estimate;
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types types, LevelHeightAccessor level, RandomState random) {
        int ground = groundWithCaves(x, z);
        int seaLevel = sampler.seaLevel();
        // Only when the heightmap counts the fluid as opaque does water raise the height to sea
        // level.
        if (ground < seaLevel && types.isOpaque().test(defaultFluid)) {
            return seaLevel;
        }
        return Math.max(ground, level.getMinBuildHeight());
    }

    /**
     * The column as default block below the ground and default fluid up to sea level, or from the profile's solid
     * blocks when there is one.
     */
    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState random) {
        int minY = height.getMinBuildHeight();
        // Index i holds y = minY + i.
        BlockState[] states = new BlockState[height.getHeight()];
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
        if (profile != null) {
            ProfileTerrain.Columns columns = profileColumns();
            int seaLevel = sampler.seaLevel();
            for (int i = 0; i < states.length; i++) {
                int y = minY + i;
                if (columns.solid(x, y, z)) {
                    states[i] = defaultBlock;
                } else if (y < seaLevel) {
                    states[i] = defaultFluid;
                }
            }
            return new NoiseColumn(minY, states);
        }
        int ground = groundWithCaves(x, z);
        int seaLevel = sampler.seaLevel();

        // Stops at the higher of ground and sea level, clipped to the array: with minY -64, ground
        // 50 and sea level 63, -64..49 get the default block, 50..62 fluid.
        for (int y = minY; y < Math.min(Math.max(ground, seaLevel), minY + states.length); y++) {
            states[y - minY] = y < ground ? defaultBlock : defaultFluid;
        }
        return new NoiseColumn(minY, states);
    }
}
