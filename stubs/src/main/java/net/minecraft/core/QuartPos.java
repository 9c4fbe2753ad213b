// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.core;

/** Biome ("quart") coordinates: 4 blocks per quart. */
public final class QuartPos {
    private QuartPos() {
    }

    public static int fromBlock(int block) {
        return block >> 2;
    }

    public static int toBlock(int quart) {
        return quart << 2;
    }

    public static int fromSection(int section) {
        return section << 2;
    }
}
