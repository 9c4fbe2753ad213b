// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** Wraps a source and reseeds it per chunk, block column or feature, so generation is order-independent. */
public class WorldgenRandom implements RandomSource {
    private final RandomSource random;

    public WorldgenRandom(RandomSource random) {
        this.random = random;
    }

    /** Seed for a decoration pass at a block x/z (a chunk's min corner); returned for setFeatureSeed. */
    public long setDecorationSeed(long levelSeed, int blockX, int blockZ) {
        this.setSeed(levelSeed);
        long a = this.nextLong() | 1L;
        long b = this.nextLong() | 1L;
        long seed = blockX * a + blockZ * b ^ levelSeed;
        this.setSeed(seed);
        return seed;
    }

    public void setFeatureSeed(long decorationSeed, int index, int step) {
        this.setSeed(decorationSeed + index + 10000L * step);
    }

    public void setLargeFeatureSeed(long levelSeed, int chunkX, int chunkZ) {
        this.setSeed(levelSeed);
        long a = this.nextLong();
        long b = this.nextLong();
        this.setSeed(chunkX * a ^ chunkZ * b ^ levelSeed);
    }

    /** Seed for a structure placement region; the salt separates structure sets. */
    public void setLargeFeatureWithSalt(long levelSeed, int regionX, int regionZ, int salt) {
        this.setSeed(regionX * 341873128712L + regionZ * 132897987541L + levelSeed + salt);
    }

    @Override
    public void setSeed(long seed) {
        this.random.setSeed(seed);
    }

    @Override
    public RandomSource fork() {
        return this.random.fork();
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
    public boolean nextBoolean() {
        return this.random.nextBoolean();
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
