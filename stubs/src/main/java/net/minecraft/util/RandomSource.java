// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.XoroshiroRandomSource;

/** Seeded random source; implementations are not thread-safe. */
public interface RandomSource {
    static RandomSource create(long seed) {
        return new XoroshiroRandomSource(seed);
    }

    void setSeed(long seed);

    /** An independent source seeded from this one. */
    RandomSource fork();

    int nextInt();

    /** Uniform in [0, bound); bound must be positive. */
    int nextInt(int bound);

    /** Uniform in [min, max). */
    default int nextInt(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("min " + min + " >= max " + max);
        }
        return min + this.nextInt(max - min);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();
}
