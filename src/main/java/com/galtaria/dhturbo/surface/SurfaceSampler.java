package com.galtaria.dhturbo.surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * The world's noise router opened up for sampling off the server thread, without chunks.
 *
 * <p>The router's final density is split at its main {@code interpolated} marker, as vanilla's
 * noise chunk splits it: the inner function ({@link #realDensity}) is what vanilla samples at cell
 * corners, and the rest ({@link #finalDensity}) is applied to the value interpolated from them. Both
 * parts keep the column-only subtrees ({@code flat_cache}, {@code cache_2d}) cached per column and
 * thread, so all methods are safe from many threads at once.
 */
public final class SurfaceSampler {
    private final RandomState randomState;
    private final BiomeSource biomeSource;
    private final Climate.Sampler climate;
    private final int minY;
    private final int maxY;
    private final int seaLevel;
    private final int cellWidth;
    private final int cellHeight;
    private final DensityFunction inner;
    /** The final density with the main marker replaced by {@link Interpolated}. */
    private final DensityFunction outer;

    /** A density at cell corners, in block coordinates; callers cache it as they like. */
    @FunctionalInterface
    public interface CornerSource {
        double density(int x, int y, int z);
    }

    public SurfaceSampler(RegistryAccess registryAccess, NoiseGeneratorSettings settings, BiomeSource biomeSource, long seed) {
        this.randomState = RandomState.create(settings, registryAccess.lookupOrThrow(Registries.NOISE), seed);
        this.biomeSource = biomeSource;
        this.climate = this.randomState.sampler();
        NoiseSettings noise = settings.noiseSettings();
        this.minY = noise.minY();
        this.maxY = noise.minY() + noise.height();
        this.seaLevel = settings.seaLevel();
        this.cellWidth = noise.getCellWidth();
        this.cellHeight = noise.getCellHeight();
        DensityFunction finalDensity = this.randomState.router().finalDensity();
        this.inner = columnCached(interpolated(finalDensity).getFirst());
        // mapAll visits in the same order as interpolated(), so the first marker met is the main one.
        boolean[] found = {false};
        DensityFunction split = columnCached(finalDensity).mapAll(f -> {
            if (f instanceof DensityFunctions.Marker marker && marker.type() == DensityFunctions.Marker.Type.Interpolated) {
                if (found[0]) {
                    // Other interpolated parts (noodle caves in vanilla) are taken at the point itself.
                    return marker.wrapped();
                }
                found[0] = true;
                return new Interpolated(marker.wrapped());
            }
            return f;
        });
        // Without a marker the whole function is the inner part.
        this.outer = found[0] ? split : new Interpolated(finalDensity);
    }

    public int minY() {
        return this.minY;
    }

    /** Top of the noise range, exclusive. */
    public int maxY() {
        return this.maxY;
    }

    public int seaLevel() {
        return this.seaLevel;
    }

    public int cellWidth() {
        return this.cellWidth;
    }

    public int cellHeight() {
        return this.cellHeight;
    }

    public RandomState randomState() {
        return this.randomState;
    }

    /** The density before interpolation, caves included; meant for cell corners. */
    public double realDensity(int x, int y, int z) {
        return this.inner.compute(new DensityFunction.SinglePointContext(x, y, z));
    }

    /** The final density at a block whose inner density was interpolated to {@code interpolated}; above 0 is solid. */
    public double finalDensity(double interpolated, int x, int y, int z) {
        return this.outer.compute(new Carried(x, y, z, interpolated));
    }

    /** The final density at a block, trilinear between the 8 corners of its cell, as vanilla's chunks fill it. */
    public double blockDensity(int x, int y, int z, CornerSource corners) {
        int x0 = Math.floorDiv(x, this.cellWidth) * this.cellWidth;
        int z0 = Math.floorDiv(z, this.cellWidth) * this.cellWidth;
        int y0 = this.minY + Math.floorDiv(y - this.minY, this.cellHeight) * this.cellHeight;
        int x1 = x0 + this.cellWidth;
        int y1 = y0 + this.cellHeight;
        int z1 = z0 + this.cellWidth;
        double fx = (x - x0) / (double) this.cellWidth;
        double fy = (y - y0) / (double) this.cellHeight;
        double fz = (z - z0) / (double) this.cellWidth;
        double north = lerp(fy, lerp(fx, corners.density(x0, y0, z0), corners.density(x1, y0, z0)),
            lerp(fx, corners.density(x0, y1, z0), corners.density(x1, y1, z0)));
        double south = lerp(fy, lerp(fx, corners.density(x0, y0, z1), corners.density(x1, y0, z1)),
            lerp(fx, corners.density(x0, y1, z1), corners.density(x1, y1, z1)));
        return this.finalDensity(lerp(fz, north, south), x, y, z);
    }

    /** The final density at a point, uninterpolated, as the router computes it there. */
    public double density(int x, int y, int z) {
        return this.finalDensity(this.realDensity(x, y, z), x, y, z);
    }

    /**
     * The first air Y above the ground, estimated to about a block from point densities one cell
     * apart, walking from {@code hint}: down through air, or up through ground until two cells of
     * air follow (so a cave just above the hint is passed). The result lies in [minY, maxY].
     */
    public int surfaceHeight(int x, int z, int hint) {
        int y = Math.clamp(hint, this.minY, this.maxY - 1);
        double value = this.density(x, y, z);
        if (value > 0) {
            int solid = y;
            double solidValue = value;
            int air = this.maxY;
            double airValue = 0;
            for (int up = y + this.cellHeight; up < this.maxY && up - solid <= 2 * this.cellHeight; up += this.cellHeight) {
                double v = this.density(x, up, z);
                if (v > 0) {
                    solid = up;
                    solidValue = v;
                    air = this.maxY;
                } else if (air == this.maxY) {
                    air = up;
                    airValue = v;
                }
            }
            return crossing(solid, solidValue, air, airValue);
        }
        for (int down = y - this.cellHeight; down >= this.minY; down -= this.cellHeight) {
            double v = this.density(x, down, z);
            if (v > 0) {
                return crossing(down, v, y, value);
            }
            y = down;
            value = v;
        }
        return this.minY;
    }

    /** First air Y where the density falls linearly from {@code solidValue} at {@code solid} to {@code airValue} at {@code air}. */
    private static int crossing(int solid, double solidValue, int air, double airValue) {
        // Blocks below the zero are solid, so the first air block is the zero rounded up.
        double t = solidValue / (solidValue - airValue);
        return Math.min(air, solid + (int) Math.ceil(t * (air - solid)));
    }

    /** The biome at a block, from this source's own holders. */
    public Holder<Biome> biome(int x, int y, int z) {
        return this.noiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(y), QuartPos.fromBlock(z));
    }

    public Holder<Biome> noiseBiome(int qx, int qy, int qz) {
        return this.biomeSource.getNoiseBiome(qx, qy, qz, this.climate);
    }

    /** The same function with its {@code flat_cache} and {@code cache_2d} parts cached per column and thread. */
    public static DensityFunction columnCached(DensityFunction function) {
        return function.mapAll(f -> f instanceof DensityFunctions.Marker marker
            && (marker.type() == DensityFunctions.Marker.Type.FlatCache || marker.type() == DensityFunctions.Marker.Type.Cache2D)
            ? new ColumnCache(marker.wrapped()) : f);
    }

    /** The inner functions of the {@code interpolated} markers, the main one first; the function itself when it has none. */
    public static List<DensityFunction> interpolated(DensityFunction function) {
        List<DensityFunction> found = new ArrayList<>();
        function.mapAll(f -> {
            if (f instanceof DensityFunctions.Marker marker && marker.type() == DensityFunctions.Marker.Type.Interpolated) {
                found.add(marker.wrapped());
            }
            return f;
        });
        return found.isEmpty() ? List.of(function) : found;
    }

    private static double lerp(double t, double a, double b) {
        return a + (b - a) * t;
    }

    /** A block position carrying the interpolated inner density to {@link Interpolated}. */
    private record Carried(int blockX, int blockY, int blockZ, double value) implements DensityFunction.FunctionContext {
    }

    /** Stands for the main marker: the carried value, or its own function at a plain point. */
    private record Interpolated(DensityFunction wrapped) implements DensityFunction {
        @Override
        public double compute(FunctionContext context) {
            return context instanceof Carried carried ? carried.value() : this.wrapped.compute(context);
        }
    }

    /** Remembers the last values of a column-only function per thread, in 16 slots so a cell's 4 corner columns don't evict one another. */
    private static final class ColumnCache implements DensityFunction {
        private final DensityFunction wrapped;
        private final ThreadLocal<Slots> slots = ThreadLocal.withInitial(Slots::new);

        ColumnCache(DensityFunction wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public double compute(FunctionContext context) {
            int x = context.blockX();
            int z = context.blockZ();
            long key = (long) x << 32 | (z & 0xffffffffL);
            int slot = (x >> 2 & 3) | (z >> 2 & 3) << 2;
            Slots slots = this.slots.get();
            if (slots.keys[slot] != key) {
                slots.values[slot] = this.wrapped.compute(context);
                slots.keys[slot] = key;
            }
            return slots.values[slot];
        }

        @Override
        public DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(new ColumnCache(this.wrapped.mapAll(visitor)));
        }

        private static final class Slots {
            private final long[] keys = new long[16];
            private final double[] values = new double[16];

            Slots() {
                // No column packs to MIN_VALUE short of x = Integer.MIN_VALUE.
                Arrays.fill(this.keys, Long.MIN_VALUE);
            }
        }
    }
}
