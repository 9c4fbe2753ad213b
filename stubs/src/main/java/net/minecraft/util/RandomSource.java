// Stand-in for Minecraft 1.21.1.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.XoroshiroRandomSource;

/** Not thread-safe. */
public interface RandomSource {
    static RandomSource create(long seed) { return new XoroshiroRandomSource(seed); }
    void setSeed(long seed);
    int nextInt();

    /** In [0, bound); bound must be positive. */
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();
}
