// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

/** Packs into a long as x in the low and z in the high 32 bits. */
public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public static int getX(long packed) {
        return (int) packed;
    }

    public static int getZ(long packed) {
        return (int) (packed >>> 32);
    }

    public long toLong() {
        return asLong(this.x, this.z);
    }

    public int getMinBlockX() {
        return this.x << 4;
    }

    public int getMinBlockZ() {
        return this.z << 4;
    }

    public int getMaxBlockX() {
        return (this.x << 4) + 15;
    }

    public int getMaxBlockZ() {
        return (this.z << 4) + 15;
    }

    public int getBlockX(int offset) {
        return (this.x << 4) + offset;
    }

    public int getBlockZ(int offset) {
        return (this.z << 4) + offset;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.x == this.x && c.z == this.z;
    }

    @Override
    public int hashCode() {
        return 31 * this.x + this.z;
    }

    @Override
    public String toString() {
        return "[" + this.x + ", " + this.z + "]";
    }
}
