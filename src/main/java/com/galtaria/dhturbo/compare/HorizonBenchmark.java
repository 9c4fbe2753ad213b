/*
 * Measures how quickly terrain tiles around a point get built, from nearest to farthest, and
 * reports the timings as text lines. run checks that the level uses a noise generator and reads
 * the pacing and prefetch properties. For each origin, picked from a fixed-seed random sequence,
 * it makes a fresh ColumnBuilder, lists the tiles with tiles, and passes them to fill. fill starts
 * builds on the shared worker pool, with a semaphore capping how many run at once, and records
 * each tile's build time and finish time. It then turns those into fill-time and per-detail
 * percentile lines.
 */
package com.galtaria.dhturbo.compare;

import com.galtaria.dhturbo.Config;
import com.galtaria.dhturbo.dh.WorkerPool;
import com.galtaria.dhturbo.surface.ColumnBuilder;
import com.galtaria.dhturbo.surface.RealStructures;
import com.galtaria.dhturbo.surface.StructurePrefetch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.LockSupport;
import java.util.function.UnaryOperator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

/**
 * Builds a stack of tiles outward from a point, closest first, with a pool of tiles building at
 * once. Reports how quickly the horizon fills and how the build time per tile changes with detail.
 *
 * <pre>
 * -Ddhturbo.compare.horizonRate=30   cap on tiles started per second
 * -Ddhturbo.compare.prefetch=true    prefetch structures along the fill
 * </pre>
 */
final class HorizonBenchmark {
    /**
     * Block width of a detail-0 tile; each detail level doubles it, so a detail-3 tile spans 512
     * blocks.
     */
    private static final int TILE_WIDTH = 64;
    /**
     * Outer edge of the detail-0 ring; ring d ends at NEAR_RADIUS << d, capped at the requested
     * radius.
     */
    private static final int NEAR_RADIUS = 256;

    private HorizonBenchmark() {
    }

    static List<String> run(ServerLevel level, int radius, int origins) {
        List<String> report = new ArrayList<>();
        if (!(level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator generator)) {
            report.add("The overworld does not use a noise generator");
            return report;
        }
        // Also the semaphore size in fill, so at most this many tiles are building or queued at
        // once.
        int inFlight = Config.threadCount() + 1;
        // Zero, the default, turns pacing off.
        int rate = Integer.getInteger("dhturbo.compare.horizonRate", 0);
        boolean prefetch = Boolean.getBoolean("dhturbo.compare.prefetch");
        report.add(String.format(Locale.ROOT,
                "Horizon fill: radius %d blocks, %d worker threads, %d tiles in flight, %s, structure prefetch %s",
                radius, Config.threadCount(), inFlight,
                rate > 0 ? "at most " + rate + " tiles/s" : "no pacing", prefetch ? "on" : "off"));
        // The fixed seed gives the same origins on every run, each coordinate in [-10000, 9999].
        Random random = new Random(42);
        for (int o = 0; o < origins; o++) {
            int originX = random.nextInt(20000) - 10000;
            int originZ = random.nextInt(20000) - 10000;
            ColumnBuilder builder = new ColumnBuilder(generator, level.registryAccess(),
                    level.dimensionType(), level.getSeed(), UnaryOperator.identity(),
                    level.getStructureManager());
            List<Tile> tiles = tiles(originX, originZ, radius);
            RealStructures structures = builder.realStructures();
            // Made only when prefetch is on and the builder has real structures; its position
            // supplier always returns just this origin.
            StructurePrefetch prefetcher = prefetch && structures != null
                    ? new StructurePrefetch(structures, () -> List.of(new int[]{originX, originZ}),
                            WorkerPool.get()) : null;
            // The finally closes the prefetcher even when fill throws, before the next origin
            // starts.
            try {
                report.addAll(fill(builder, tiles, inFlight, rate, prefetcher, originX, originZ));
            } finally {
                if (prefetcher != null) {
                    prefetcher.close();
                }
            }
        }
        return report;
    }

    /**
     * minX and minZ are the tile's block corner, and distance runs from the origin to the tile
     * centre.
     */
    private record Tile(int minX, int minZ, int detail, double distance) {
    }

    // The real horizon: rings of doubling width out from the origin, each ring twice the previous
    // one.
    private static List<Tile> tiles(int originX, int originZ, int radius) {
        List<Tile> tiles = new ArrayList<>();
        int inner = 0;
        for (int detail = 0; ; detail++) {
            int outer = Math.min(radius, NEAR_RADIUS << detail);
            int width = TILE_WIDTH << detail;
            // The index range spans the ring's outer radius on both sides, plus one tile of
            // margin, so tiles that straddle the edge still get tested.
            int from = Math.floorDiv(-outer, width) - 1;
            int to = Math.floorDiv(outer, width) + 1;
            // floorDiv snaps to the grid even for negative coordinates: origin -100 with width 64
            // gives base -128, not -64.
            int baseX = Math.floorDiv(originX, width) * width;
            int baseZ = Math.floorDiv(originZ, width) * width;
            for (int tx = from; tx <= to; tx++) {
                for (int tz = from; tz <= to; tz++) {
                    int minX = baseX + tx * width;
                    int minZ = baseZ + tz * width;
                    double distance = Math.hypot(minX + width / 2.0 - originX,
                            minZ + width / 2.0 - originZ);
                    // The half-open test on the centre distance puts each tile centre in just one
                    // ring. Tiles of different detail may still overlap in area.
                    if (distance >= inner && distance < outer) {
                        tiles.add(new Tile(minX, minZ, detail, distance));
                    }
                }
            }
            inner = outer;
            // With radius 2000, the rings end at 256, 512, 1024, and then 2000, where the loop
            // stops.
            if (outer >= radius) {
                // Tiles from every ring are merged into one list ordered by distance, so the fill
                // goes closest first whatever the detail.
                tiles.sort(Comparator.comparingDouble(Tile::distance));
                return tiles;
            }
        }
    }

    private static List<String> fill(ColumnBuilder builder, List<Tile> tiles, int inFlight, int rate,
                                     StructurePrefetch prefetcher, int originX, int originZ) {
        // Each started tile holds one permit until its build ends.
        Semaphore slots = new Semaphore(inFlight);
        long start = System.nanoTime();
        double[] doneAt = new double[tiles.size()];
        double[] latency = new double[tiles.size()];
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (int t = 0; t < tiles.size(); t++) {
            Tile tile = tiles.get(t);
            if (rate > 0) {
                // Hold the tile until the clock reaches its slot.
                long due = start + t * 1_000_000_000L / rate;
                long wait = due - System.nanoTime();
                if (wait > 0) {
                    LockSupport.parkNanos(wait);
                }
            }
            // Take the slot before telling the prefetcher, so it holds only a window of areas
            // instead of walking far ahead of the fill.
            slots.acquireUninterruptibly();
            if (prefetcher != null) {
                // Passes the tile's distance and its sample step, which is 1 << detail.
                prefetcher.requested(tile.distance, 1 << tile.detail);
                if (tile.detail <= 4) {
                    // The close rings, up to detail 4, report the area they are about to sample.
                    int size = TILE_WIDTH << tile.detail;
                    prefetcher.covered(tile.minX, tile.minZ, tile.minX + size - 1, tile.minZ + size - 1);
                }
            }
            int index = t;
            // Each task writes only its own index in the arrays; the join below makes those writes
            // visible to this thread.
            futures.add(CompletableFuture.runAsync(() -> {
                long begin = System.nanoTime();
                try {
                    // The column consumer discards the output, so only the build time is measured.
                    builder.build(tile.minX, tile.minZ, 1 << tile.detail, TILE_WIDTH, (i, j, biome, layers) -> {
                    });
                } finally {
                    long end = System.nanoTime();
                    latency[index] = (end - begin) / 1e6;
                    doneAt[index] = (end - start) / 1e6;
                    // Releasing in finally keeps the submit loop from blocking for good when a
                    // build throws.
                    slots.release();
                }
            }, WorkerPool.get()));
        }
        CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).join();
        double total = (System.nanoTime() - start) / 1e6;
        List<String> lines = new ArrayList<>();
        lines.add(String.format(Locale.ROOT,
                "Origin %d %d: %d tiles in %.1f s (%.0f tiles/s)", originX, originZ, tiles.size(),
                total / 1000, tiles.size() / (total / 1000)));

        // Fill percentiles are read by index: with 100 tiles, 50% is the 51st finish time and 90%
        // the 91st.
        double[] sortedDone = doneAt.clone();
        Arrays.sort(sortedDone);
        lines.add(String.format(Locale.ROOT,
                "  horizon filled: 50%% at %.1f s, 90%% at %.1f s, 100%% at %.1f s",
                sortedDone[sortedDone.length / 2] / 1000, sortedDone[sortedDone.length * 9 / 10] / 1000,
                sortedDone[sortedDone.length - 1] / 1000));

        // Reports each detail level separately; a level with no tiles is skipped.
        int maxDetail = tiles.stream().mapToInt(Tile::detail).max().orElse(0);
        for (int detail = 0; detail <= maxDetail; detail++) {
            List<Double> values = new ArrayList<>();
            double lastDone = 0;
            for (int t = 0; t < tiles.size(); t++) {
                if (tiles.get(t).detail == detail) {
                    values.add(latency[t]);
                    lastDone = Math.max(lastDone, doneAt[t]);
                }
            }
            if (values.isEmpty()) {
                continue;
            }
            values.sort(null);
            lines.add(String.format(Locale.ROOT,
                    "  detail %d: %d tiles, ms per tile p50 %.0f, p95 %.0f, max %.0f; last done at %.1f s",
                    detail, values.size(), values.get(values.size() / 2),
                    values.get(values.size() * 95 / 100), values.getLast(), lastDone / 1000));
        }
        // Appends the structure timings only when the builder uses real structures.
        if (builder.realStructures() != null) {
            lines.add("  structures: " + builder.realStructures().timings());
        }
        if (prefetcher != null) {
            lines.add("  prefetched areas: " + prefetcher.areas());
        }
        return lines;
    }

}
