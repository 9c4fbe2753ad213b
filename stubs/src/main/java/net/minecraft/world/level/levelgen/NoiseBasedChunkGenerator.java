// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockColumn;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.DensityFunctions.Marker;
import net.minecraft.world.level.levelgen.blending.Blender;
import org.jetbrains.annotations.Nullable;

/** Interpolated parts are sampled at cell corners and blended per block as the mod's ProfileTerrain does. */
public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return this.settings;
    }

    @Override
    public int getSeaLevel() {
        return this.settings.value().seaLevel();
    }

    private int getMinY() {
        return this.settings.value().noiseSettings().minY();
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        BlockState[] column = this.fill(random, x, z, 1, null);
        int i = column.length - 1;
        while (i >= 0 && !type.isOpaque().test(column[i])) {
            i--;
        }
        // Ignores level: with no opaque block this gives the noise settings' minY, where Minecraft
        // gives the level's minimum build height.
        return this.getMinY() + i + 1;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
        return new NoiseColumn(this.getMinY(), this.fill(random, x, z, 1, null));
    }

    /** Stand-in shape: also fills the chunk's biomes. */
    public void fillFromNoise(ChunkAccess chunk, RandomState random, @Nullable Beardifier beardifier) {
        chunk.fillBiomesFromNoise(this.biomeSource, random.sampler());
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        BlockState[] states = this.fill(random, minX, minZ, 16, beardifier);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < states.length; i++) {
            if (!states[i].isAir()) {
                chunk.setBlockState(pos.set(minX + (i & 15), this.getMinY() + (i >> 8), minZ + ((i >> 4) & 15)), states[i], false);
            }
        }
    }

    /** Stand-in shape: paints each column top-down as the mod's VanillaSurface does. */
    public void buildSurface(ChunkAccess chunk, RandomState random, RegistryAccess registries) {
        NoiseGeneratorSettings settings = this.settings.value();
        SurfaceSystem system = random.surfaceSystem();
        // Reads the chunk's own biomes with seed 0; Minecraft builds on the region's biome
        // manager, which uses the level's hashed seed.
        BiomeManager biomes = new BiomeManager(chunk::getNoiseBiome, 0L);
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        NoiseChunk noise = new NoiseChunk(16 / settings.noiseSettings().getCellWidth(), random, minX, minZ,
            settings.noiseSettings(), DensityFunctions.BeardifierMarker.INSTANCE, settings,
            (x, y, z) -> new Aquifer.FluidStatus(settings.seaLevel(), settings.defaultFluid()), Blender.empty());
        SurfaceRules.Context context = new SurfaceRules.Context(system, random, chunk, noise, biomes::getBiome,
            registries.registryOrThrow(Registries.BIOME), new WorldGenerationContext(this, chunk));
        SurfaceRules.SurfaceRule rule = settings.surfaceRule().apply(context);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 256; i++) {
            int x = minX + (i & 15);
            int z = minZ + (i >> 4);
            BlockColumn column = new BlockColumn() {
                @Override
                public BlockState getBlock(int y) {
                    return chunk.getBlockState(pos.set(x, y, z));
                }

                @Override
                public void setBlock(int y, BlockState state) {
                    chunk.setBlockState(pos.set(x, y, z), state, false);
                }
            };
            int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x & 15, z & 15) + 1;
            Holder<Biome> topBiome = biomes.getBiome(pos.set(x, top, z));
            if (topBiome.is(Biomes.ERODED_BADLANDS)) {
                system.erodedBadlandsExtension(column, x, z, top, chunk);
            }
            context.updateXZ(x, z);
            int stoneDepthAbove = 0;
            int waterHeight = Integer.MIN_VALUE;
            for (int y = chunk.getMaxBuildHeight() - 1; y >= chunk.getMinBuildHeight(); y--) {
                BlockState state = column.getBlock(y);
                if (state.isAir()) {
                    stoneDepthAbove = 0;
                    waterHeight = Integer.MIN_VALUE;
                } else if (!state.getFluidState().isEmpty()) {
                    waterHeight = waterHeight == Integer.MIN_VALUE ? y + 1 : waterHeight;
                } else {
                    // Depth below runs to the world's bottom here; Minecraft measures it only down
                    // to where the run of blocks under this one ends.
                    context.updateY(++stoneDepthAbove, y - chunk.getMinBuildHeight() + 1, waterHeight, x, y, z);
                    BlockState replaced = state == settings.defaultBlock() ? rule.tryApply(x, y, z) : null;
                    if (replaced != null) {
                        column.setBlock(y, replaced);
                    }
                }
            }
            if (topBiome.is(Biomes.FROZEN_OCEAN) || topBiome.is(Biomes.DEEP_FROZEN_OCEAN)) {
                system.frozenOceanExtension(context.getMinSurfaceLevel(), topBiome.value(), column, pos, x, z, top);
            }
        }
    }

    /** Index ((y - minY) * size + dz) * size + dx. */
    private BlockState[] fill(RandomState random, int minX, int minZ, int size, @Nullable Beardifier beardifier) {
        NoiseGeneratorSettings settings = this.settings.value();
        NoiseSettings noise = settings.noiseSettings();
        int w = noise.getCellWidth();
        int h = noise.getCellHeight();
        int minY = noise.minY();
        int height = noise.height();
        int levels = height / h + 1;
        int cx0 = Math.floorDiv(minX, w);
        int cz0 = Math.floorDiv(minZ, w);
        int n = Math.floorDiv(minX + size - 1, w) - cx0 + 2;
        // Per interpolated marker: corners at index (i * n + j) * levels + k.
        List<DensityFunction> inners = new ArrayList<>();
        List<double[]> corners = new ArrayList<>();
        double[] blends = new double[8];
        DensityFunction outer = cacheColumns(random.router().finalDensity()).mapAll(f -> {
            if (f instanceof Marker marker && marker.type() == Marker.Type.Interpolated) {
                int slot = inners.size();
                inners.add(marker.wrapped());
                corners.add(new double[n * n * levels]);
                return context -> blends[slot];
            }
            return f;
        });
        for (int s = 0; s < inners.size(); s++) {
            for (int c = 0; c < n * n * levels; c++) {
                corners.get(s)[c] = inners.get(s).compute(new DensityFunction.SinglePointContext(
                    (cx0 + c / levels / n) * w, minY + c % levels * h, (cz0 + c / levels % n) * w));
            }
        }
        BlockState[] states = new BlockState[size * size * height];
        for (int d = 0; d < size * size; d++) {
            int x = minX + d % size;
            int z = minZ + d / size;
            int c00 = ((Math.floorDiv(x, w) - cx0) * n + Math.floorDiv(z, w) - cz0) * levels;
            double fx = (x - Math.floorDiv(x, w) * w) / (double) w;
            double fz = (z - Math.floorDiv(z, w) * w) / (double) w;
            for (int y = minY; y < minY + height; y++) {
                int k = (y - minY) / h;
                for (int s = 0; s < inners.size(); s++) {
                    double bottom = bilinear(corners.get(s), c00 + k, n * levels, levels, fx, fz);
                    double top = bilinear(corners.get(s), c00 + k + 1, n * levels, levels, fx, fz);
                    blends[s] = bottom + (top - bottom) * (y - minY - k * h) / h;
                }
                DensityFunction.SinglePointContext at = new DensityFunction.SinglePointContext(x, y, z);
                // The beardifier is added once per block outside the router, while Minecraft's
                // noise chunk puts it in place of the beardifier marker.
                double density = outer.compute(at) + (beardifier == null ? 0.0 : beardifier.compute(at));
                // Fluid comes from a fixed picker as in Minecraft with aquifers off; this never
                // runs aquifers or ore veins, even when the settings enable them.
                states[(y - minY) * size * size + d] = density > 0.0 ? settings.defaultBlock()
                    : y >= settings.seaLevel() ? Blocks.AIR.defaultBlockState()
                    : y < Math.min(-54, settings.seaLevel()) ? Blocks.LAVA.defaultBlockState() : settings.defaultFluid();
            }
        }
        return states;
    }

    private static double bilinear(double[] c, int i, int dx, int dz, double fx, double fz) {
        double z0 = c[i] + (c[i + dx] - c[i]) * fx;
        double z1 = c[i + dz] + (c[i + dx + dz] - c[i + dz]) * fx;
        return z0 + (z1 - z0) * fz;
    }

    /** flat_cache and cache_2d keep their last column's value: one thread, y innermost. */
    static DensityFunction cacheColumns(DensityFunction function) {
        return function.mapAll(f -> {
            if (!(f instanceof Marker marker) || marker.type() != Marker.Type.FlatCache && marker.type() != Marker.Type.Cache2D) {
                return f;
            }
            long[] column = {Long.MIN_VALUE};
            double[] value = new double[1];
            return context -> {
                long key = (long) context.blockX() << 32 | context.blockZ() & 0xFFFFFFFFL;
                if (key != column[0]) {
                    // Sampled at this block's x and z at the first y asked; Minecraft's flat cache
                    // samples once per 4-by-4 block area at y 0.
                    value[0] = marker.wrapped().compute(context);
                    column[0] = key;
                }
                return value[0];
            };
        });
    }
}
