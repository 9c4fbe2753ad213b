// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

/** Build range: min inclusive, max exclusive. */
public interface LevelHeightAccessor {
    int getMinBuildHeight();

    int getHeight();

    default int getMaxBuildHeight() {
        return this.getMinBuildHeight() + this.getHeight();
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < this.getMinBuildHeight() || y >= this.getMaxBuildHeight();
    }

    static LevelHeightAccessor create(int minBuildHeight, int height) {
        return new LevelHeightAccessor() {
            @Override
            public int getMinBuildHeight() {
                return minBuildHeight;
            }

            @Override
            public int getHeight() {
                return height;
            }
        };
    }
}
