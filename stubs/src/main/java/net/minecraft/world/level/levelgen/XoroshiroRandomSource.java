// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** xoroshiro128++; the seed is spread over the 128-bit state by SplitMix64. */
public class XoroshiroRandomSource implements RandomSource {
    private long lo;
    private long hi;

    public XoroshiroRandomSource(long seed) {
        this.setSeed(seed);
    }

    private static long mix(long z) {
        z = (z ^ z >>> 30) * 0xBF58476D1CE4E5B9L;
        z = (z ^ z >>> 27) * 0x94D049BB133111EBL;
        return z ^ z >>> 31;
    }

    @Override
    public void setSeed(long seed) {
        // Both halves come from offsets of the seed, unlike Minecraft, which first XORs the seed
        // with a constant.
        this.lo = mix(seed + 0x9E3779B97F4A7C15L);
        this.hi = mix(seed + 0x3C6EF372FE94F82AL);
    }

    @Override
    public long nextLong() {
        long s0 = this.lo;
        long s1 = this.hi;
        long result = Long.rotateLeft(s0 + s1, 17) + s0;
        s1 ^= s0;
        this.lo = Long.rotateLeft(s0, 49) ^ s1 ^ s1 << 21;
        this.hi = Long.rotateLeft(s1, 28);
        return result;
    }

    @Override
    public int nextInt() {
        return (int) this.nextLong();
    }

    @Override
    public int nextInt(int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException("Bound must be positive: " + bound);
        }
        // There is no rejection step here, unlike Minecraft.
        return (int) ((this.nextLong() >>> 32) * bound >>> 32);
    }

    @Override
    public float nextFloat() {
        return (this.nextLong() >>> 40) * 0x1.0p-24F;
    }

    @Override
    public double nextDouble() {
        return (this.nextLong() >>> 11) * 0x1.0p-53;
    }
}
