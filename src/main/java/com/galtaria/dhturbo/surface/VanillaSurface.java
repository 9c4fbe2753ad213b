package com.galtaria.dhturbo.surface;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockColumn;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.SurfaceSystem;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Vanilla's own surface painting, reused for distant terrain: columns are filled with the dimension's default block
 * and fluid and then painted with its surface rules.
 */
public final class VanillaSurface {
    /**
     * Blocks painted below the lower of ground and sea level.
     */
    private static final int DEPTH = 8;
    private static final int BADLANDS_DEPTH = 96;
    // Calls to pass() a thread's pass serves before a new one is built.
    private static final int PASS_REUSE = 32;
    // Past this, a pass forgets the biomes it has cached.
    private static final int MAX_CACHED_QUARTS = 64 * 1024;

    private final SurfaceSampler sampler;
    private final SurfaceRules.RuleSource rules;
    private final NoiseGeneratorSettings settings;
    private final SurfaceSystem system;
    private final Registry<Biome> biomes;
    private final WorldGenerationContext context;
    private final LevelHeightAccessor heightAccessor;
    private final BlockState defaultBlock;
    private final long zoomSeed;
    // One pass per thread, because a pass is single-threaded; replaced after PASS_REUSE uses.
    private final ThreadLocal<Pass> passes = new ThreadLocal<>();

    public VanillaSurface(NoiseBasedChunkGenerator generator, SurfaceSampler sampler, RegistryAccess registries, long seed) {
        this.sampler = sampler;
        this.settings = generator.generatorSettings().value();
        this.rules = settings.surfaceRule();
        this.system = sampler.randomState().surfaceSystem();
        this.biomes = registries.registryOrThrow(Registries.BIOME);
        // Spans the sampler's range: bottom minY, height maxY - minY.
        this.heightAccessor = LevelHeightAccessor.create(sampler.minY(), sampler.maxY() - sampler.minY());
        this.context = new WorldGenerationContext(generator, heightAccessor);
        this.defaultBlock = settings.defaultBlock();
        // BiomeManager takes the hashed seed, not the world seed.
        this.zoomSeed = BiomeManager.obfuscateSeed(seed);
    }

    /**
     * The calling thread's pass, set up with the given heights and biome mode. Not thread-safe on its own; the
     * heights are taken per call rather than held, so the pass and its biome cache can serve several tiles.
     */
    public Pass pass(int originX, int originZ, Heights heights, boolean exactBiomes) {
        Pass pass = passes.get();
        // A reused pass keeps the origin it was built with; only heights and biome mode change per
        // call.
        if (pass == null || ++pass.uses > PASS_REUSE) {
            pass = new Pass(originX, originZ);
            passes.set(pass);
        }
        pass.heights = heights;
        pass.exactBiomes = exactBiomes;
        if (pass.quarts.size() > MAX_CACHED_QUARTS) {
            pass.quarts.clear();
        }
        return pass;
    }

    /** First air block above the ground, as heightmaps count it. */
    @FunctionalInterface
    public interface Heights {
        int at(int x, int z);
    }

    /** A painted column, valid until the next column painted by the same pass. */
    public static final class Column {
        /**
         * May be longer than the column; only indices below top - bottom are valid.
         */
        private BlockState[] blocks = new BlockState[0];
        private int bottom;
        private int top;

        public int bottom() {
            return bottom;
        }

        public int top() {
            return top;
        }

        /** Block at an absolute height, which must be within bounds. */
        public BlockState at(int y) {
            return blocks[y - bottom];
        }
    }

    public final class Pass {
        // Noise biomes by quart position.
        private final Long2ObjectOpenHashMap<Holder<Biome>> quarts = new Long2ObjectOpenHashMap<>();
        private int uses;
        private Heights heights;
        private boolean exactBiomes;
        private final Column column = new Column();
        private final SurfaceRules.Context rulesContext;
        private final SurfaceRules.SurfaceRule rule;
        private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        private final BiomeManager biomeManager;
        private int columnX;
        private int columnZ;
        // The top biome of the column in progress, used for every position unless biomes are exact.
        private Holder<Biome> columnBiome;

        private final BlockColumn blockColumn = new BlockColumn() {
            @Override
            public BlockState getBlock(int y) {
                // Below the painted part, void air under the world and default block above it, so
                // rules reading deeper see solid ground.
                if (y < column.bottom) {
                    return y < sampler.minY() ? Blocks.VOID_AIR.defaultBlockState() : defaultBlock;
                }
                return y >= column.top ? Blocks.AIR.defaultBlockState() : column.blocks[y - column.bottom];
            }

            @Override
            public void setBlock(int y, BlockState state) {
                // Writes below bottom or at or above maxY are dropped; a write above top grows the
                // column and fills the gap with air.
                if (y >= column.bottom && y < sampler.maxY()) {
                    grow(y + 1);
                    column.blocks[y - column.bottom] = state;
                }
            }
        };

        private Pass(int originX, int originZ) {
            // Noise biomes are looked up through the quart cache.
            biomeManager = new BiomeManager(
                (qx, qy, qz) -> quarts.computeIfAbsent(BlockPos.asLong(qx, qy, qz), key -> sampler.noiseBiome(qx, qy, qz)),
                zoomSeed);

            // Heights asked of this chunk are the pass's heights within the current column's chunk.
            ProtoChunk chunk = new ProtoChunk(new ChunkPos(0, 0), UpgradeData.EMPTY, heightAccessor, biomes, null) {
                @Override
                public int getHeight(Heightmap.Types types, int x, int z) {
                    // x and z are chunk-local: column x 37 gives block 32 | x. Minus one turns the
                    // first air block into the highest block.
                    return Pass.this.heights.at((columnX & ~15) | x, (columnZ & ~15) | z) - 1;
                }
            };

            // The fluid picker always reports sea level and the default fluid, with no blending.
            NoiseChunk noiseChunk = new NoiseChunk(1, sampler.randomState(), originX, originZ,
                settings.noiseSettings(), DensityFunctions.BeardifierMarker.INSTANCE, settings,
                (x, y, z) -> new Aquifer.FluidStatus(settings.seaLevel(), settings.defaultFluid()),
                Blender.empty());

            this.rulesContext = new SurfaceRules.Context(system, sampler.randomState(), chunk, noiseChunk,
                pos -> exactBiomes ? biomeManager.getBiome(pos) : columnBiome, biomes, context);
            this.rule = rules.apply(rulesContext);
        }

        /** Biome at a block. */
        public Holder<Biome> biome(int x, int y, int z) {
            return biomeManager.getBiome(cursor.set(x, y, z));
        }

        /**
         * Paints one column whose ground surface is already known. Returns the column, which is reused for the
         * next one – use it before calling again.
         */
        public Column column(int x, int z, int ground) {
            int seaLevel = sampler.seaLevel();
            int minY = sampler.minY();
            this.columnX = x;
            this.columnZ = z;
            int surface = Math.max(ground, seaLevel);

            // The biome at the top of ground or water stands for the whole column.
            Holder<Biome> topBiome = biome(x, surface, z);
            this.columnBiome = topBiome;
            boolean badlands = topBiome.is(Biomes.BADLANDS) || topBiome.is(Biomes.ERODED_BADLANDS)
                || topBiome.is(Biomes.WOODED_BADLANDS);
            // Painting starts a fixed depth below the lower of ground and sea level, deeper in badlands; the top
            // grows on demand.
            column.bottom = Math.max(minY, Math.min(ground, seaLevel) - (badlands ? BADLANDS_DEPTH : DEPTH));
            column.top = column.bottom;
            // Grows to the surface with air, then filled below. With ground 40 and sea level 63,
            // bottom is 32: 32..39 default block, 40..62 fluid.
            grow(surface);

            // Default block up to the ground, default fluid from there up to sea level.
            Arrays.fill(column.blocks, 0, Math.max(0, ground - column.bottom), defaultBlock);
            if (ground < seaLevel) {
                Arrays.fill(column.blocks, Math.max(0, ground - column.bottom), seaLevel - column.bottom,
                    settings.defaultFluid());
            }

            if (topBiome.is(Biomes.ERODED_BADLANDS)) {
                // Runs before the rules and can write above the surface, which grows the column.
                system.erodedBadlandsExtension(blockColumn, x, z, surface, heightAccessor);
            }

            rulesContext.updateXZ(x, z);
            int stoneDepthAbove = 0;
            int waterHeight = Integer.MIN_VALUE;

            // Top-down: stoneDepthAbove counts solid blocks since the last air, waterHeight is one
            // above the top fluid block over them.
            for (int y = column.top - 1; y >= column.bottom; y--) {
                BlockState state = column.blocks[y - column.bottom];
                if (state.isAir()) {
                    stoneDepthAbove = 0;
                    waterHeight = Integer.MIN_VALUE;
                } else if (!state.getFluidState().isEmpty()) {
                    if (waterHeight == Integer.MIN_VALUE) {
                        waterHeight = y + 1;
                    }
                } else {
                    stoneDepthAbove++;
                    // The block's height above the world's bottom, counting from 1, is passed as
                    // depth below.
                    rulesContext.updateY(stoneDepthAbove, y - minY + 1, waterHeight, x, y, z);
                    // Only the default block is replaced; fluid and extension blocks are kept.
                    if (state == defaultBlock) {
                        BlockState replaced = rule.tryApply(x, y, z);
                        if (replaced != null) {
                            column.blocks[y - column.bottom] = replaced;
                        }
                    }
                }
            }

            // Frozen oceans get their ice as in vanilla.
            if (topBiome.is(Biomes.FROZEN_OCEAN) || topBiome.is(Biomes.DEEP_FROZEN_OCEAN)) {
                // Runs after the rules, so ice or snow it adds is not repainted.
                system.frozenOceanExtension(rulesContext.getMinSurfaceLevel(), topBiome.value(), blockColumn,
                    new BlockPos.MutableBlockPos(), x, z, surface);
            }

            // Trim the air off the top.
            while (column.top > column.bottom && column.blocks[column.top - 1 - column.bottom].isAir()) {
                column.top--;
            }
            return column;
        }

        /**
         * Paints one column from a terrain profile's solid flags, from the bottom of the world up. Blocks that are
         * not solid are fluid below sea level, lava below y -54, and air above.
         */
        public Column profileColumn(int x, int z, boolean[] solid) {
            int seaLevel = sampler.seaLevel();
            int minY = sampler.minY();
            this.columnX = x;
            this.columnZ = z;
            // Biome at sea level, or at minY when sea level lies below it.
            this.columnBiome = biome(x, Math.max(seaLevel, minY), z);

            column.bottom = minY;
            column.top = minY;
            // One block per flag: index i is y = minY + i.
            grow(minY + solid.length);

            BlockState fluid = settings.defaultFluid();
            for (int i = 0; i < solid.length; i++) {
                int y = minY + i;
                column.blocks[i] = solid[i] ? defaultBlock
                    : y < seaLevel ? (y < Math.min(-54, seaLevel) ? Blocks.LAVA.defaultBlockState() : fluid)
                    : Blocks.AIR.defaultBlockState();
            }

            rulesContext.updateXZ(x, z);
            int stoneDepthAbove = 0;
            int waterHeight = Integer.MIN_VALUE;
            // Bottom of the current run of solid blocks, found again whenever a run below it is reached.
            int stoneBottom = Integer.MAX_VALUE;

            for (int y = column.top - 1; y >= column.bottom; y--) {
                BlockState state = column.blocks[y - column.bottom];
                if (state.isAir()) {
                    stoneDepthAbove = 0;
                    waterHeight = Integer.MIN_VALUE;
                } else if (!state.getFluidState().isEmpty()) {
                    if (waterHeight == Integer.MIN_VALUE) {
                        waterHeight = y + 1;
                    }
                } else {
                    // Reaching or passing the known bottom means a new run; searching down always
                    // ends by minY - 1, so stoneBottom is set to at least minY.
                    if (stoneBottom >= y) {
                        stoneBottom = Integer.MIN_VALUE + 1;
                        for (int below = y - 1; below >= minY - 1; below--) {
                            if (below < minY || !solid[below - minY]) {
                                stoneBottom = below + 1;
                                break;
                            }
                        }
                    }
                    stoneDepthAbove++;
                    // Depth counted from the run's bottom: in a run 40..60, y 60 gives 21.
                    rulesContext.updateY(stoneDepthAbove, y - stoneBottom + 1, waterHeight, x, y, z);
                    if (state == defaultBlock) {
                        BlockState replaced = rule.tryApply(x, y, z);
                        if (replaced != null) {
                            column.blocks[y - column.bottom] = replaced;
                        }
                    }
                }
            }
            // Not trimmed: top stays at minY plus the flag count.
            return column;
        }

        private void grow(int top) {
            if (top <= column.top) {
                return;
            }
            int size = top - column.bottom;
            if (column.blocks.length < size) {
                // Doubles capacity at least, keeping existing blocks.
                column.blocks = Arrays.copyOf(column.blocks, Math.max(size, column.blocks.length * 2));
            }
            // Only the part from the old top is cleared to air.
            Arrays.fill(column.blocks, column.top - column.bottom, size, Blocks.AIR.defaultBlockState());
            column.top = top;
        }
    }
}
