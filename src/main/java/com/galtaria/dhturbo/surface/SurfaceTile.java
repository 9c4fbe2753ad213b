package com.galtaria.dhturbo.surface;

import com.galtaria.dhturbo.dh.WorkerPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.stream.IntStream;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;

/**
 * The surface field of a square of columns: ground heights from the world's density and the
 * biome at the surface, sampled {@code spacing} blocks apart from {@code (minX, minZ)}.
 *
 * <p>Heights come from the same corner densities vanilla interpolates: each corner column is
 * sampled from the top of the noise range down to just below its highest solid corner, and each
 * sample column searches the cells between its four corner columns from the top down. So the
 * height is the top of the highest ground, under overhangs and over caves, as heightmaps count it.
 */
public final class SurfaceTile {
    public final int minX;
    public final int minZ;
    public final int spacing;
    public final int width;
    /** First air Y above the ground per sample, {@code i + j * width}; callers write structure ground into it. */
    final int[] heights;
    private final Holder<Biome>[] biomes;

    private SurfaceTile(int minX, int minZ, int spacing, int width, int[] heights, Holder<Biome>[] biomes) {
        this.minX = minX;
        this.minZ = minZ;
        this.spacing = spacing;
        this.width = width;
        this.heights = heights;
        this.biomes = biomes;
    }

    /** {@link #generate(SurfaceSampler, int, int, int, int, int, boolean)} with block-exact heights. */
    public static SurfaceTile generate(SurfaceSampler sampler, int minX, int minZ, int spacing, int width, int resolution) {
        return generate(sampler, minX, minZ, spacing, width, resolution, true);
    }

    /**
     * Samples a {@code width x width} field.
     *
     * @param resolution heights are searched at every {@code resolution}-th sample along each axis and
     *     at the last one; the samples between are blended bilinearly from them (1 searches all)
     * @param exact true finds the first air block through the final density block by block; false
     *     takes where the interpolated inner density crosses zero in the cell, which skips the
     *     outer part (noodle caves in vanilla) and is cheaper
     */
    public static SurfaceTile generate(SurfaceSampler sampler, int minX, int minZ, int spacing, int width, int resolution,
                                       boolean exact) {
        int[] searched = searched(width, Math.max(1, resolution));
        int cellWidth = sampler.cellWidth();
        int[] cornerX = corners(minX, spacing, searched, cellWidth);
        int[] cornerZ = corners(minZ, spacing, searched, cellWidth);
        CornerColumn[] columns = new CornerColumn[cornerX.length * cornerZ.length];
        List<Runnable> tasks = new ArrayList<>();
        for (int b = 0; b < cornerZ.length; b++) {
            int row = b;
            tasks.add(() -> {
                for (int a = 0; a < cornerX.length; a++) {
                    columns[a + row * cornerX.length] = new CornerColumn(sampler, cornerX[a], cornerZ[row]);
                }
            });
        }
        run(tasks);

        int[] heights = new int[width * width];
        tasks.clear();
        for (int j : searched) {
            tasks.add(() -> {
                int z = minZ + j * spacing;
                int z0 = Arrays.binarySearch(cornerZ, Math.floorDiv(z, cellWidth) * cellWidth);
                double fz = (z - cornerZ[z0]) / (double) cellWidth;
                for (int i : searched) {
                    int x = minX + i * spacing;
                    int x0 = Arrays.binarySearch(cornerX, Math.floorDiv(x, cellWidth) * cellWidth);
                    double fx = (x - cornerX[x0]) / (double) cellWidth;
                    // A far corner is only read when the sample lies off the near one.
                    int x1 = fx > 0 ? x0 + 1 : x0;
                    int z1 = fz > 0 ? z0 + 1 : z0;
                    heights[i + j * width] = height(sampler, x, z, fx, fz, exact,
                        columns[x0 + z0 * cornerX.length], columns[x1 + z0 * cornerX.length],
                        columns[x0 + z1 * cornerX.length], columns[x1 + z1 * cornerX.length]);
                }
                blend(heights, j * width, 1, searched);
            });
        }
        run(tasks);

        @SuppressWarnings("unchecked")
        Holder<Biome>[] biomes = new Holder[width * width];
        tasks.clear();
        for (int j = 0; j < width; j++) {
            int row = j;
            tasks.add(() -> {
                // Searched rows are complete; the others blend every column between searched rows.
                if (Arrays.binarySearch(searched, row) < 0) {
                    for (int i = 0; i < width; i++) {
                        blendAt(heights, i, width, searched, row);
                    }
                }
                int z = minZ + row * spacing;
                Holder<Biome> biome = null;
                int lastX = 0;
                int lastY = 0;
                for (int i = 0; i < width; i++) {
                    int x = minX + i * spacing;
                    int y = Math.max(heights[i + row * width], sampler.seaLevel());
                    // Neighbours in one quart of the row share its biome.
                    if (biome == null || QuartPos.fromBlock(x) != lastX || QuartPos.fromBlock(y) != lastY) {
                        biome = sampler.biome(x, y, z);
                        lastX = QuartPos.fromBlock(x);
                        lastY = QuartPos.fromBlock(y);
                    }
                    biomes[i + row * width] = biome;
                }
            });
        }
        run(tasks);
        return new SurfaceTile(minX, minZ, spacing, width, heights, biomes);
    }

    /** Every step-th index and the last. */
    private static int[] searched(int width, int step) {
        int[] indices = new int[(width - 1) / step + ((width - 1) % step == 0 ? 1 : 2)];
        for (int k = 0; k < indices.length; k++) {
            indices[k] = Math.min(k * step, width - 1);
        }
        return indices;
    }

    /** The sorted corner coordinates the searched samples lie between. */
    private static int[] corners(int min, int spacing, int[] searched, int cellWidth) {
        return Arrays.stream(searched)
            .flatMap(i -> {
                int corner = Math.floorDiv(min + i * spacing, cellWidth) * cellWidth;
                return corner == min + i * spacing ? IntStream.of(corner) : IntStream.of(corner, corner + cellWidth);
            })
            .distinct().sorted().toArray();
    }

    /** First air Y of one sample column between four corner columns. */
    private static int height(SurfaceSampler sampler, int x, int z, double fx, double fz, boolean exact,
                              CornerColumn c00, CornerColumn c10, CornerColumn c01, CornerColumn c11) {
        int minY = sampler.minY();
        int cellHeight = sampler.cellHeight();
        int top = Math.max(Math.max(c00.top, c10.top), Math.max(c01.top, c11.top));
        // Above every corner's highest solid level all is air, as long as the outer part only turns
        // solid into air (scaling, squeezing and min with caves, as in vanilla).
        for (int level = Math.min(top, c00.values.length - 2); level >= 0; level--) {
            double bottom = bilinear(sampler, level, fx, fz, c00, c10, c01, c11);
            double upper = bilinear(sampler, level + 1, fx, fz, c00, c10, c01, c11);
            if (bottom <= 0 && upper <= 0) {
                continue;
            }
            int cellBottom = minY + level * cellHeight;
            if (!exact) {
                // The last solid block is below where the line from bottom to upper crosses zero, and
                // within the noise range, which a partial top cell passes.
                return Math.min(sampler.maxY(), upper > 0 ? cellBottom + cellHeight
                    : cellBottom + (int) Math.ceil(bottom * cellHeight / (bottom - upper)));
            }
            for (int sub = cellHeight - 1; sub >= 0; sub--) {
                int y = cellBottom + sub;
                if (y < sampler.maxY()
                        && sampler.finalDensity(bottom + (upper - bottom) * sub / cellHeight, x, y, z) > 0) {
                    return y + 1;
                }
            }
        }
        return minY;
    }

    private static double bilinear(SurfaceSampler sampler, int level, double fx, double fz,
                                   CornerColumn c00, CornerColumn c10, CornerColumn c01, CornerColumn c11) {
        // Each corner read once: below a column's sampled range at() computes the density again.
        double v00 = c00.at(sampler, level);
        double v01 = c01.at(sampler, level);
        double north = v00 + (c10.at(sampler, level) - v00) * fx;
        double south = v01 + (c11.at(sampler, level) - v01) * fx;
        return north + (south - north) * fz;
    }

    /** Fills the unsearched samples of one row (stride 1) or column (stride width) linearly between searched ones. */
    private static void blend(int[] heights, int start, int stride, int[] searched) {
        for (int k = 0; k + 1 < searched.length; k++) {
            int a = searched[k];
            int b = searched[k + 1];
            for (int i = a + 1; i < b; i++) {
                double t = (i - a) / (double) (b - a);
                heights[start + i * stride] = (int) Math.round(
                    heights[start + a * stride] + (heights[start + b * stride] - heights[start + a * stride]) * t);
            }
        }
    }

    /** One unsearched sample blended between the searched rows around it. */
    private static void blendAt(int[] heights, int i, int width, int[] searched, int row) {
        int k = -Arrays.binarySearch(searched, row) - 2;
        int a = searched[k];
        int b = searched[k + 1];
        double t = (row - a) / (double) (b - a);
        heights[i + row * width] = (int) Math.round(
            heights[i + a * width] + (heights[i + b * width] - heights[i + a * width]) * t);
    }

    /** Ground height at a sample, live: it includes structure ground written into {@link #heights}. */
    public int height(int i, int j) {
        return this.heights[i + j * this.width];
    }

    /** Surface biome at a sample, one of the sampler's own holders. */
    public Holder<Biome> biome(int i, int j) {
        return this.biomes[i + j * this.width];
    }

    /** Whether the ground rises 4 blocks or more per 2 blocks across the sample, in either direction. */
    public boolean steep(int i, int j) {
        int limit = 4 * this.spacing;
        int last = this.width - 1;
        return Math.abs(this.height(i, Math.min(j + 1, last)) - this.height(i, Math.max(j - 1, 0))) >= limit
            || Math.abs(this.height(Math.min(i + 1, last), j) - this.height(Math.max(i - 1, 0), j)) >= limit;
    }

    /** Ground height of the sample whose column holds the block, clamped to the grid. */
    public int heightAt(int x, int z) {
        return this.height(this.index(x, this.minX), this.index(z, this.minZ));
    }

    /** Surface biome of the sample whose column holds the block, clamped to the grid, so any position works. */
    public Holder<Biome> biomeAt(int x, int z) {
        return this.biome(this.index(x, this.minX), this.index(z, this.minZ));
    }

    private int index(int block, int min) {
        return Math.clamp(Math.floorDiv(block - min, this.spacing), 0, this.width - 1);
    }

    /**
     * Runs the tasks in parallel on the worker pool and returns when all are done, their writes
     * visible, rethrowing the first failure. A worker of the pool joins through
     * {@link ForkJoinTask#invokeAll}, working on the tasks itself while it waits, so nested calls
     * from builds that already run on the pool cannot starve it. Any other thread (the server
     * thread, structure prefetch threads, tests) runs the tasks itself: a prefetch thread waiting on
     * the pool would deadlock with workers waiting on the structure area it is preparing.
     */
    public static void run(List<Runnable> tasks) {
        if (tasks.size() < 2 || !(Thread.currentThread() instanceof ForkJoinWorkerThread worker
                && worker.getPool() == WorkerPool.get())) {
            tasks.forEach(Runnable::run);
            return;
        }
        ForkJoinTask.invokeAll(tasks.stream().<ForkJoinTask<?>>map(ForkJoinTask::adapt).toList());
    }

    /** The inner density of one corner column at every cell level, down to one level below its highest solid one. */
    private static final class CornerColumn {
        private final int x;
        private final int z;
        private final double[] values;
        /** Lowest level sampled; lower levels are sampled again on demand. */
        private final int low;
        /** Highest level above 0, or -1. */
        private final int top;

        CornerColumn(SurfaceSampler sampler, int x, int z) {
            this.x = x;
            this.z = z;
            this.values = new double[(sampler.maxY() - sampler.minY() + sampler.cellHeight() - 1) / sampler.cellHeight() + 1];
            int top = -1;
            int level = this.values.length - 1;
            for (; level >= 0; level--) {
                this.values[level] = sampler.realDensity(x, sampler.minY() + level * sampler.cellHeight(), z);
                if (top < 0 && this.values[level] > 0) {
                    top = level;
                } else if (top >= 0) {
                    break;
                }
            }
            this.top = top;
            this.low = Math.max(level, 0);
        }

        double at(SurfaceSampler sampler, int level) {
            return level >= this.low ? this.values[level]
                : sampler.realDensity(this.x, sampler.minY() + level * sampler.cellHeight(), this.z);
        }
    }
}
