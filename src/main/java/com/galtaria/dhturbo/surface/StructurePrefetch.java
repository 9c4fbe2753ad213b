package com.galtaria.dhturbo.surface;

import com.galtaria.dhturbo.DhTurbo;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Supplier;

import net.minecraft.world.level.ChunkPos;

/**
 * Works out structures in areas around players ahead of the tiles that will ask for them, on low-priority threads
 * that only run while the generation workers are idle and requests have arrived recently.
 */
public final class StructurePrefetch implements AutoCloseable {
    // Side of a prefetched area, in blocks.
    private static final int AREA = 256;
    // Least reach around players while no request without structures has been seen.
    private static final int START_RADIUS = 1024;
    // Greatest reach around players.
    private static final int MAX_RADIUS = 8192;
    // Claimed areas are forgotten once there are more than this many.
    private static final int FORGET_AT = 65536;
    // Requests with a spacing up to this count as ones with structures.
    private static final int DENSE_SPACING = 16;
    // Wait while the workers are busy or requests have stopped.
    private static final long IDLE_WAIT_MILLIS = 20;
    // Wait when there is nothing to prefetch, or after a failure.
    private static final long DONE_WAIT_MILLIS = 500;
    // Prefetching only runs within this long of the last request.
    private static final long ACTIVE_NANOS = 30_000_000_000L;

    /**
     * Numbers thread names across all instances.
     */
    private static final AtomicInteger THREADS = new AtomicInteger();
    private static final LongAdder TOTAL = new LongAdder();

    private final RealStructures structures;
    private final Supplier<List<int[]>> players;
    private final ForkJoinPool workers;
    private final List<Thread> threads = new ArrayList<>();
    private final LongSet claimed = new LongOpenHashSet();
    private final LongAdder areas = new LongAdder();
    private final AtomicBoolean reported = new AtomicBoolean();
    // Farthest request distance with structures, and nearest without.
    private volatile double farthestWithStructures;
    /**
     * Double.MAX_VALUE means no request without structures has been seen yet.
     */
    private volatile double nearestWithout = Double.MAX_VALUE;
    /**
     * Set exactly ACTIVE_NANOS back, so idle() stays false until the first request.
     */
    private volatile long lastRequest = System.nanoTime() - ACTIVE_NANOS;
    private volatile boolean closed;

    public StructurePrefetch(RealStructures structures, Supplier<List<int[]>> players, ForkJoinPool workers) {
        this.structures = structures;
        this.players = players;
        this.workers = workers;
        // A third of the workers' parallelism, at least one thread.
        int count = Math.max(1, workers.getParallelism() / 3);
        for (int i = 0; i < count; i++) {
            Thread thread = new Thread(this::run, "DH Turbo Structure Prefetch-" + THREADS.incrementAndGet());
            // Daemon threads do not keep the JVM alive.
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY);
            threads.add(thread);
            thread.start();
        }
    }

    /**
     * Records a tile request at the given distance; a spacing up to {@link #DENSE_SPACING} counts as one with
     * structures.
     */
    public synchronized void requested(double distance, int spacing) {
        lastRequest = System.nanoTime();
        if (spacing <= DENSE_SPACING) {
            // Under the lock it only ever grows, and nearestWithout only ever shrinks.
            if (distance > farthestWithStructures) {
                farthestWithStructures = distance;
            }
        } else if (distance < nearestWithout) {
            nearestWithout = distance;
        }
    }

    /**
     * How far around players to prefetch: the farthest distance with structures once a request without them has
     * been seen, otherwise twice that and at least {@link #START_RADIUS}; plus one area, and at most
     * {@link #MAX_RADIUS}.
     */
    private int radius() {
        // With farthest 300 and none without, reach is max(1024, 600) plus 256, so 1280 and 5
        // rings; once one without is seen it drops to 556, so 2 rings.
        double reach = nearestWithout != Double.MAX_VALUE
            ? farthestWithStructures
            : Math.max(START_RADIUS, 2 * farthestWithStructures);
        return (int) Math.min(MAX_RADIUS, reach + AREA);
    }

    /** Marks the areas lying entirely within the given block bounds as done, so they are not prefetched. */
    public void covered(int minX, int minZ, int maxX, int maxZ) {
        // Ceiling of the minimum area, floor of the maximum: a partial area is never marked.
        int fromX = Math.floorDiv(minX + AREA - 1, AREA);
        int fromZ = Math.floorDiv(minZ + AREA - 1, AREA);
        int toX = Math.floorDiv(maxX + 1, AREA) - 1;
        int toZ = Math.floorDiv(maxZ + 1, AREA) - 1;
        if (fromX > toX || fromZ > toZ) {
            return;
        }
        // The set is shared by the prefetch threads and callers, always locked on itself.
        synchronized (claimed) {
            for (int x = fromX; x <= toX; x++) {
                for (int z = fromZ; z <= toZ; z++) {
                    claimed.add(ChunkPos.asLong(x, z));
                }
            }
        }
    }

    /** Areas this instance has asked about, for the log. */
    public long areas() {
        return areas.sum();
    }

    /** Areas asked about by all instances, for the log. */
    public static long totalAreas() {
        return TOTAL.sum();
    }

    @Override
    public void close() {
        // The interrupt wakes threads from their sleeps; they are not joined.
        closed = true;
        threads.forEach(Thread::interrupt);
    }

    private void run() {
        while (!closed) {
            try {
                if (!idle()) {
                    Thread.sleep(IDLE_WAIT_MILLIS);
                    continue;
                }
                long area = claimNext();
                if (area == Long.MIN_VALUE) {
                    // No players, or every area within reach is claimed.
                    Thread.sleep(DONE_WAIT_MILLIS);
                    continue;
                }
                // Area keys reuse the ChunkPos packing for area coordinates, so this gives the
                // area's block origin.
                int minX = ChunkPos.getX(area) * AREA;
                int minZ = ChunkPos.getZ(area) * AREA;
                // Bounds are inclusive, hence AREA - 1.
                structures.around(minX, minZ, minX + AREA - 1, minZ + AREA - 1, false);
                areas.increment();
                TOTAL.increment();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // Only the first failure is logged.
                if (reported.compareAndSet(false, true)) {
                    DhTurbo.LOGGER.warn("Prefetching structures failed; tiles build them when asked", e);
                }
                // The failed area stays claimed, so it is not tried again until the claimed set is
                // forgotten.
                try {
                    Thread.sleep(DONE_WAIT_MILLIS);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    /** Whether a request came recently and the workers have nothing queued or running. */
    private boolean idle() {
        return System.nanoTime() - lastRequest < ACTIVE_NANOS
            && !workers.hasQueuedSubmissions()
            && workers.getActiveThreadCount() == 0;
    }

    /** Claims the nearest unclaimed area around players, or returns {@link Long#MIN_VALUE} when there is none. */
    private long claimNext() {
        List<int[]> positions = players.get();
        if (positions.isEmpty()) {
            return Long.MIN_VALUE;
        }
        int rings = radius() / AREA;
        synchronized (claimed) {
            // Forgetting lets every area be prefetched again, including ones already done or
            // covered.
            if (claimed.size() > FORGET_AT) {
                claimed.clear();
            }
            for (int ring = 0; ring <= rings; ring++) {
                for (int[] position : positions) {
                    int centerX = Math.floorDiv(position[0], AREA);
                    int centerZ = Math.floorDiv(position[1], AREA);
                    // Perimeter of a ring, so every player's nearer rings come before anyone's farther ring.
                    for (int offset = -ring; offset <= ring; offset++) {
                        // The four pairs are the top, bottom, left and right edges at this offset;
                        // for ring 0 they are all the centre.
                        long area = claim(centerX + offset, centerZ - ring,
                            centerX + offset, centerZ + ring, centerX - ring, centerZ + offset, centerX + ring, centerZ + offset);
                        if (area != Long.MIN_VALUE) {
                            return area;
                        }
                    }
                }
            }
            return Long.MIN_VALUE;
        }
    }

    /**
     * Pairs of area x and z, tried in order; at most one is claimed per call.
     */
    private long claim(int... coordinates) {
        for (int i = 0; i < coordinates.length; i += 2) {
            long area = ChunkPos.asLong(coordinates[i], coordinates[i + 1]);
            // add is true only for a new key, which under the lock makes it a test-and-set.
            if (claimed.add(area)) {
                return area;
            }
        }
        return Long.MIN_VALUE;
    }
}
