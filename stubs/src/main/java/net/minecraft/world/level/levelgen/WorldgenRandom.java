// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** Reseeded per chunk or feature, so generation doesn't depend on order. */
public class WorldgenRandom implements RandomSource {
    private final RandomSource random;

    /**
     * Every draw goes straight to the wrapped source, unlike Minecraft, whose WorldgenRandom
     * builds each draw from bits of the wrapped source's nextInt.
     */
    public WorldgenRandom(RandomSource random) {
        this.random = random;
    }

    public long setDecorationSeed(long levelSeed, int blockX, int blockZ) {
        this.setSeed(levelSeed);
        long seed = blockX * (this.nextLong() | 1L) + blockZ * (this.nextLong() | 1L) ^ levelSeed;
        this.setSeed(seed);
        return seed;
    }

    public void setFeatureSeed(long decorationSeed, int index, int step) {
        this.setSeed(decorationSeed + index + 10000L * step);
    }

    public void setLargeFeatureSeed(long levelSeed, int chunkX, int chunkZ) {
        this.setSeed(levelSeed);
        this.setSeed(chunkX * this.nextLong() ^ chunkZ * this.nextLong() ^ levelSeed);
    }

    @Override
    public void setSeed(long seed) {
        this.random.setSeed(seed);
    }

    @Override
    public int nextInt() {
        return this.random.nextInt();
    }

    @Override
    public int nextInt(int bound) {
        return this.random.nextInt(bound);
    }

    @Override
    public long nextLong() {
        return this.random.nextLong();
    }

    @Override
    public float nextFloat() {
        return this.random.nextFloat();
    }

    @Override
    public double nextDouble() {
        return this.random.nextDouble();
    }
}
