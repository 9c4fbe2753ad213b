// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

/** Biome coordinates: 4 blocks per quart. */
public final class QuartPos {
    private QuartPos() {}
    public static int fromBlock(int block) { return block >> 2; }
}
