// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

/** Build range: min inclusive, max exclusive. */
public interface LevelHeightAccessor {
    int getMinBuildHeight();
    int getHeight();
    default int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }
    default boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }

    static LevelHeightAccessor create(int minBuildHeight, int height) {
        return new LevelHeightAccessor() {
            public int getMinBuildHeight() { return minBuildHeight; }
            public int getHeight() { return height; }
        };
    }
}
