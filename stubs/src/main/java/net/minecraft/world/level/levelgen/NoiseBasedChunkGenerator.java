// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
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

/**
 * Interpolated markers' inner parts are sampled at cell corners and blended per block (bilinear in x/z, then linear
 * in y, as the mod's ProfileTerrain does); the outer part and beardifier apply per block. Positive is the default
 * block, the rest default fluid below sea level (lava below y -54), air above.
 */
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
        return this.getMinY() + i + 1;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
        return new NoiseColumn(this.getMinY(), this.fill(random, x, z, 1, null));
    }

    /** Stand-in shape of vanilla's noise step: the chunk's biomes and blocks, the beardifier (if any) added to the density. */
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

    /**
     * Stand-in shape of vanilla's surface step, painting each column top-down as the mod's VanillaSurface does: eroded
     * badlands pillars, the rules on default blocks (stone depth since the last air, water height one above the top
     * fluid), then icebergs.
     */
    public void buildSurface(ChunkAccess chunk, RandomState random, RegistryAccess registries) {
        NoiseGeneratorSettings settings = this.settings.value();
        SurfaceSystem system = random.surfaceSystem();
        BiomeManager biomes = new BiomeManager(chunk::getNoiseBiome, 0L);
        NoiseChunk noise = new NoiseChunk(16 / settings.noiseSettings().getCellWidth(), random, chunk.getPos().getMinBlockX(),
            chunk.getPos().getMinBlockZ(), settings.noiseSettings(), DensityFunctions.BeardifierMarker.INSTANCE, settings,
            (x, y, z) -> new Aquifer.FluidStatus(settings.seaLevel(), settings.defaultFluid()), Blender.empty());
        SurfaceRules.Context context = new SurfaceRules.Context(system, random, chunk, noise, biomes::getBiome,
            registries.registryOrThrow(Registries.BIOME), new WorldGenerationContext(this, chunk));
        SurfaceRules.SurfaceRule rule = settings.surfaceRule().apply(context);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 256; i++) {
            int x = chunk.getPos().getMinBlockX() + (i & 15);
            int z = chunk.getPos().getMinBlockZ() + (i >> 4);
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
                    context.updateY(++stoneDepthAbove, y - chunk.getMinBuildHeight() + 1, waterHeight, x, y, z);
                    BlockState replaced = state == settings.defaultBlock() ? rule.tryApply(x, y, z) : null;
                    if (replaced != null) {
                        column.setBlock(y, replaced);
                    }
                }
            }
            if (topBiome.is(Biomes.FROZEN_OCEAN) || topBiome.is(Biomes.DEEP_FROZEN_OCEAN)) {
                system.frozenOceanExtension(context.getMinSurfaceLevel(), topBiome.value(), column,
                    new BlockPos.MutableBlockPos(), x, z, top);
            }
        }
    }

    /** The states of a size x size box of columns over the noise range, index ((y - minY) * size + dz) * size + dx. */
    private BlockState[] fill(RandomState random, int minX, int minZ, int size, @Nullable Beardifier beardifier) {
        NoiseGeneratorSettings settings = this.settings.value();
        int w = settings.noiseSettings().getCellWidth();
        int h = settings.noiseSettings().getCellHeight();
        int minY = this.getMinY();
        int height = settings.noiseSettings().height();
        int levels = height / h + 1;
        int cx0 = Math.floorDiv(minX, w);
        int cz0 = Math.floorDiv(minZ, w);
        int n = Math.floorDiv(minX + size - 1, w) - cx0 + 2;
        // Per interpolated marker: its inner function, its corners (index (i * n + j) * levels + k) and the blend.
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
                    double[] c = corners.get(s);
                    int i = c00 + k;
                    double bottom = bilinear(c[i], c[i + n * levels], c[i + levels], c[i + n * levels + levels], fx, fz);
                    i++;
                    double top = bilinear(c[i], c[i + n * levels], c[i + levels], c[i + n * levels + levels], fx, fz);
                    blends[s] = bottom + (top - bottom) * (y - minY - k * h) / h;
                }
                DensityFunction.SinglePointContext at = new DensityFunction.SinglePointContext(x, y, z);
                double density = outer.compute(at) + (beardifier == null ? 0.0 : beardifier.compute(at));
                states[(y - minY) * size * size + d] = density > 0.0 ? settings.defaultBlock()
                    : y >= settings.seaLevel() ? Blocks.AIR.defaultBlockState()
                    : y < Math.min(-54, settings.seaLevel()) ? Blocks.LAVA.defaultBlockState() : settings.defaultFluid();
            }
        }
        return states;
    }

    private static double bilinear(double d00, double d10, double d01, double d11, double fx, double fz) {
        double z0 = d00 + (d10 - d00) * fx;
        double z1 = d01 + (d11 - d01) * fx;
        return z0 + (z1 - z0) * fz;
    }

    /** A copy whose flat_cache and cache_2d parts keep their last column's value: one thread, y innermost. */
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
                    value[0] = marker.wrapped().compute(context);
                    column[0] = key;
                }
                return value[0];
            };
        });
    }
}
