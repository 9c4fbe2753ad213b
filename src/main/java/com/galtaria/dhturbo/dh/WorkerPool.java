package com.galtaria.dhturbo.dh;

import com.galtaria.dhturbo.Config;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.atomic.AtomicInteger;

/** The generation workers: one pool for every tile, sized once from {@link Config#threadCount()}. */
public final class WorkerPool {
    private WorkerPool() {}

    public static ForkJoinPool get() {
        return Holder.POOL;
    }

    /** Made on first use, so the config file has been read by then. */
    private static final class Holder {
        private static final AtomicInteger THREADS = new AtomicInteger();
        // Named so TurboActivity counts their CPU time; below normal priority so the server tick comes first.
        private static final ForkJoinPool POOL = new ForkJoinPool(Config.threadCount(), pool -> {
            ForkJoinWorkerThread thread = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
            thread.setName("DH Turbo Worker-" + THREADS.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }, null, false);
    }
}
