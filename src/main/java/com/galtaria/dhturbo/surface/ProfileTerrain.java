package com.galtaria.dhturbo.surface;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

/**
 * Per-column solidity profiles for surface tiles.
 *
 * <p>Raw densities are sampled at cell corners (every {@code cellWidth} in XZ,
 * every {@code cellHeight} in Y), blended bilinearly in XZ and linearly in Y
 * for each block, and passed through the sampler's final density to decide
 * solid or air.
 */
public final class ProfileTerrain {
    private final SurfaceSampler sampler;
    private final int minY;
    private final int height;
    private final int cellWidth;
    private final int cellHeight;
    private final int levels;

    public ProfileTerrain(SurfaceSampler sampler) {
        this.sampler = sampler;
        this.minY = sampler.minY();
        this.height = sampler.maxY() - sampler.minY();
        this.cellWidth = sampler.cellWidth();
        this.cellHeight = sampler.cellHeight();
        // One corner level per cellHeight, a partial top cell included, plus the top edge. For
        // example, height 384 and cellHeight 8 give 49 levels.
        this.levels = (height + cellHeight - 1) / cellHeight + 1;
    }

    public int minY() { return minY; }
    public int height() { return height; }

    /** Solidity of one column from its four surrounding corner profiles (each the
     *  result of {@link #corner}), blended at fractions {@code fx} and {@code fz}. */
    boolean[] column(int x, int z, double[] c00, double[] c10, double[] c01, double[] c11,
                     double fx, double fz) {
        boolean[] solid = new boolean[height];
        // Each pass blends a level with the one above it, so the last level is only ever a top.
        for (int level = 0; level + 1 < levels; level++) {
            double bottom = bilinear(c00[level], c10[level], c01[level], c11[level], fx, fz);
            double top = bilinear(c00[level + 1], c10[level + 1], c01[level + 1], c11[level + 1], fx, fz);
            for (int sub = 0; sub < cellHeight; sub++) {
                int y = level * cellHeight + sub;
                if (y >= height) break; // partial top cell
                // For example, sub 4 of cellHeight 8 lies halfway between the bottom and top
                // densities.
                double density = bottom + (top - bottom) * sub / cellHeight;
                // Zero final density counts as air.
                solid[y] = sampler.finalDensity(density, x, minY + y, z) > 0.0;
            }
        }
        return solid;
    }

    private static double bilinear(double d00, double d10, double d01, double d11, double fx, double fz) {
        double z0 = d00 + (d10 - d00) * fx;
        double z1 = d01 + (d11 - d01) * fx;
        return z0 + (z1 - z0) * fz;
    }

    /** Column solidity profiles (index 0 = minY) for a {@code width x width} grid. */
    public boolean[][] tile(int minX, int minZ, int spacing, int width) {
        boolean[][] columns = new boolean[width * width][];
        // When every sample lands on a cell corner, fx and fz are 0 and bilinear returns c00
        // unchanged, so the corner grid is skipped.
        boolean directCorners = spacing % cellWidth == 0
                && Math.floorMod(minX, cellWidth) == 0
                && Math.floorMod(minZ, cellWidth) == 0;
        if (directCorners) {
            // Every column sits on a corner: use its profile directly, one task per row.
            List<Runnable> rows = new ArrayList<>();
            // Each task writes only its own row's slots of columns.
            for (int z = 0; z < width; z++) {
                int zi = z;
                rows.add(() -> {
                    for (int x = 0; x < width; x++) {
                        int wx = minX + x * spacing;
                        int wz = minZ + zi * spacing;
                        double[] corner = corner(wx, wz);
                        columns[x + zi * width] = column(wx, wz, corner, corner, corner, corner, 0, 0);
                    }
                });
            }
            SurfaceTile.run(rows);
            return columns;
        }
        // floorDiv rounds down for negative coordinates too. For example, minX -3 with cellWidth 4
        // gives corner -4.
        int initCornerX = Math.floorDiv(minX, cellWidth) * cellWidth;
        int initCornerZ = Math.floorDiv(minZ, cellWidth) * cellWidth;
        // One more than the last cell index, plus one for that cell's far corner. For example,
        // minX 1, spacing 3, width 3, cellWidth 4 gives corners 0, 4 and 8.
        int spanX = (minX + (width - 1) * spacing - initCornerX) / cellWidth + 2;
        int spanZ = (minZ + (width - 1) * spacing - initCornerZ) / cellWidth + 2;
        double[][] corners = new double[spanX * spanZ][];
        List<Runnable> cornerRows = new ArrayList<>();
        for (int cz = 0; cz < spanZ; cz++) {
            int zi = cz;
            cornerRows.add(() -> {
                for (int cx = 0; cx < spanX; cx++) {
                    corners[cx + zi * spanX] = corner(initCornerX + cx * cellWidth,
                            initCornerZ + zi * cellWidth);
                }
            });
        }
        // Column rows read corners from two corner rows, so the corner pass must come first.
        SurfaceTile.run(cornerRows);
        List<Runnable> columnRows = new ArrayList<>();
        for (int z = 0; z < width; z++) {
            int zi = z;
            columnRows.add(() -> {
                for (int x = 0; x < width; x++) {
                    int wx = minX + x * spacing;
                    int wz = minZ + zi * spacing;
                    // wx is never below initCornerX, so plain division floors here.
                    int cx = (wx - initCornerX) / cellWidth;
                    int cz = (wz - initCornerZ) / cellWidth;
                    // fx and fz lie in [0, 1), so cx+1 and cz+1 stay within the span.
                    double fx = (wx - initCornerX - cx * cellWidth) / (double) cellWidth;
                    double fz = (wz - initCornerZ - cz * cellWidth) / (double) cellWidth;
                    columns[x + zi * width] = column(wx, wz,
                            corners[cx + cz * spanX], corners[cx + 1 + cz * spanX],
                            corners[cx + (cz + 1) * spanX], corners[cx + 1 + (cz + 1) * spanX],
                            fx, fz);
                }
            });
        }
        SurfaceTile.run(columnRows);
        return columns;
    }

    /**
     * Per-column solidity on demand, caching corner profiles and columns.
     * Not thread-safe.
     */
    public final class Columns {
        /**
         * Keys pack block x and z into a long; all columns in one cell share its four corner
         * profiles.
         */
        private final Long2ObjectOpenHashMap<double[]> corners = new Long2ObjectOpenHashMap<>();
        private final Long2ObjectOpenHashMap<boolean[]> columns = new Long2ObjectOpenHashMap<>();

        public boolean[] at(int x, int z) {
            return columns.computeIfAbsent(ChunkPos.asLong(x, z), key -> {
                int cornerX = Math.floorDiv(x, cellWidth) * cellWidth;
                int cornerZ = Math.floorDiv(z, cellWidth) * cellWidth;
                double fx = (x - cornerX) / (double) cellWidth;
                double fz = (z - cornerZ) / (double) cellWidth;
                return column(x, z, corner(cornerX, cornerZ), corner(cornerX + cellWidth, cornerZ),
                        corner(cornerX, cornerZ + cellWidth),
                        corner(cornerX + cellWidth, cornerZ + cellWidth), fx, fz);
            });
        }

        private double[] corner(int x, int z) {
            return corners.computeIfAbsent(ChunkPos.asLong(x, z),
                    key -> ProfileTerrain.this.corner(x, z));
        }

        /** One above the highest solid block, or {@link #minY} for an all-air column. */
        public int top(int x, int z) {
            boolean[] column = at(x, z);
            for (int y = column.length - 1; y >= 0; y--) {
                // Returns the first air level above the highest solid block, even if lower blocks
                // are air.
                if (column[y]) return minY + y + 1;
            }
            return minY;
        }

        /** Whether the profile is solid at {@code y}; outside the stack is air. */
        public boolean solid(int x, int y, int z) {
            int index = y - minY;
            return index >= 0 && index < height && at(x, z)[index];
        }
    }

    public Columns columns() {
        return new Columns();
    }

    /** Raw density at each cell level of one XZ position. */
    double[] corner(int x, int z) {
        // Level i samples y = minY + i * cellHeight, and the last level sits at or above maxY.
        double[] corner = new double[levels];
        for (int level = 0; level < levels; level++) {
            corner[level] = sampler.realDensity(x, minY + level * cellHeight, z);
        }
        return corner;
    }
}
