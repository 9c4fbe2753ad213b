// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

/** Packs into a long as x in the low and z in the high 32 bits. */
public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; }
    public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public static int getX(long packed) { return (int) packed; }
    public static int getZ(long packed) { return (int) (packed >>> 32); }
    public long toLong() { return asLong(x, z); }
    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int getMaxBlockX() { return getBlockX(15); }
    public int getMaxBlockZ() { return getBlockZ(15); }
    public int getBlockX(int offset) { return (x << 4) + offset; }
    public int getBlockZ(int offset) { return (z << 4) + offset; }
    public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    /**
     * Vanilla hashes x and z with a different mixing formula, so hash codes and set order differ.
     */
    public int hashCode() { return 31 * x + z; }
    public String toString() { return "[" + x + ", " + z + "]"; }
}
