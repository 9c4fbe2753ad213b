package com.galtaria.dhturbo.dh;

import com.galtaria.dhturbo.surface.StructurePrefetch;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAdder;

/**
 * Live generator stats: throughput (tiles/sec with a smoothed rate), mean
 * per-tile generation time, how many tiles are in flight, the CPU load of the
 * generator threads in cores, how many structure areas are prepared, and how
 * many tiles failed.
 *
 * <p>Counters are backed by {@link LongAdder}/{@link AtomicInteger} so the
 * worker hot path stays contention-free.
 */
public final class TurboActivity {
    private static final long SECOND = 1_000_000_000L;
    /**
     * Each one-second window moves the shown rate 30% of the way toward that window's rate. For
     * example, 100/s followed by a window at 200/s shows 130/s.
     */
    private static final double RATE_SMOOTHING = 0.3;

    private static final LongAdder DONE = new LongAdder();
    private static final LongAdder FAILED = new LongAdder();
    private static final LongAdder NANOS = new LongAdder();
    private static final AtomicInteger RUNNING = new AtomicInteger();

    // Rate state, updated by debugLine without synchronization.
    private static long rateCount;
    private static long rateTime;
    private static double rate;
    private static long msCount;
    private static long msNanos;
    private static double msPerTile;
    private static long cpuNanos = -1;
    private static double cores;

    private TurboActivity() {}

    /** Marks a tile starting; returns its timestamp for {@link #finished}. */
    public static long started() {
        RUNNING.incrementAndGet();
        return System.nanoTime();
    }

    /**
     * The start argument must be the value that started() returned. Each started() call needs
     * exactly one finished() or failed() call, or RUNNING drifts.
     */
    public static void finished(long start) {
        RUNNING.decrementAndGet();
        NANOS.add(System.nanoTime() - start);
        DONE.increment();
    }

    /** Marks a tile whose generation failed. */
    public static void failed() {
        RUNNING.decrementAndGet();
        FAILED.increment();
    }

    /** The debug line, or empty when no tile has finished and none is running. */
    public static Optional<String> debugLine() {
        long done = DONE.sum();
        // Clamped so the running count shown is never negative.
        int running = Math.max(0, RUNNING.get());
        if (done == 0 && running == 0) return Optional.empty();

        long now = System.nanoTime();
        // The first visible call only records a baseline, so rate, ms/tile and cores read 0 until
        // a call at least one second later.
        if (rateTime == 0) {
            rateTime = now;
            rateCount = done;
        } else if (now - rateTime >= SECOND) {
            // For example, 450 tiles over 1.5e9 ns gives 300 tiles/s.
            double instant = (done - rateCount) * 1e9 / (now - rateTime);
            // The first window sets the rate directly instead of smoothing upward from zero.
            rate = rate == 0 ? instant : rate + (instant - rate) * RATE_SMOOTHING;

            long ns = NANOS.sum();
            // This is skipped when no tile finished in the window, which keeps the previous value
            // and avoids dividing by zero. For example, 2e9 ns over 40 tiles gives 50 ms/tile.
            if (done > msCount) msPerTile = (ns - msNanos) / 1e6 / (done - msCount);
            msCount = done;
            msNanos = ns;

            long cpu = generatorCpuNanos();
            // Skips the first sample (-1) and windows where the summed CPU time shrank, such as
            // when a thread exits. For example, 3e9 CPU ns over 1e9 wall ns gives 3.0 cores.
            if (cpuNanos >= 0 && cpu >= cpuNanos) {
                cores = (double) (cpu - cpuNanos) / (now - rateTime);
            }
            cpuNanos = cpu;
            rateCount = done;
            rateTime = now;
        }

        long failed = FAILED.sum();
        long prepared = StructurePrefetch.totalAreas();
        return Optional.of(String.format(Locale.ROOT,
                "DH Turbo: %d tiles, %.0f/s, %.1f ms/tile, %d running, CPU %.1f cores%s%s",
                done, rate, msPerTile, running, cores,
                prepared > 0 ? ", structures ready in " + prepared + " areas" : "",
                failed > 0 ? ", " + failed + " failed" : ""));
    }

    // Summed CPU time of all threads whose name starts with "DH Turbo";
    // 0 when thread CPU time is unavailable.
    private static long generatorCpuNanos() {
        try {
            ThreadMXBean bean = ManagementFactory.getThreadMXBean();
            if (!bean.isThreadCpuTimeSupported() || !bean.isThreadCpuTimeEnabled()) return 0;
            long sum = 0;
            for (ThreadInfo info : bean.getThreadInfo(bean.getAllThreadIds(), 0)) {
                // getThreadInfo yields null for threads that ended after the id snapshot.
                if (info == null || !info.getThreadName().startsWith("DH Turbo")) continue;
                long t = bean.getThreadCpuTime(info.getThreadId());
                // getThreadCpuTime returns -1 for a dead thread, so only positive times are added.
                if (t > 0) sum += t;
            }
            return sum;
        } catch (RuntimeException | LinkageError ignored) {
            return 0;
        }
    }
}
