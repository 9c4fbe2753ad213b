// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** 48-bit LCG giving java.util.Random's sequence. */
public class LegacyRandomSource implements RandomSource {
    private static final long MULTIPLIER = 0x5DEECE66DL;
    private static final long MASK = (1L << 48) - 1;
    /**
     * A plain long; Minecraft keeps the seed in an AtomicLong and throws when two threads step it
     * at once.
     */
    private long seed;

    public LegacyRandomSource(long seed) {
        this.setSeed(seed);
    }

    @Override
    public void setSeed(long seed) {
        this.seed = (seed ^ MULTIPLIER) & MASK;
    }

    private int next(int bits) {
        this.seed = this.seed * MULTIPLIER + 0xBL & MASK;
        return (int) (this.seed >>> 48 - bits);
    }

    @Override
    public int nextInt() {
        return this.next(32);
    }

    @Override
    public int nextInt(int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException("Bound must be positive: " + bound);
        }
        if ((bound & bound - 1) == 0) {
            return (int) ((long) bound * this.next(31) >> 31);
        }
        int bits;
        int value;
        do {
            bits = this.next(31);
            value = bits % bound;
        } while (bits - value + (bound - 1) < 0);
        return value;
    }

    @Override
    public long nextLong() {
        return ((long) this.next(32) << 32) + this.next(32);
    }

    @Override
    public float nextFloat() {
        return this.next(24) * 0x1.0p-24F;
    }

    @Override
    public double nextDouble() {
        return (((long) this.next(26) << 27) + this.next(27)) * 0x1.0p-53;
    }
}
