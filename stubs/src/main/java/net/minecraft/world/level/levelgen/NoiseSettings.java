// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.levelgen;

/** The noise range (minY, height) and the cell size in quarts (4 blocks). */
public record NoiseSettings(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {
    public int getCellWidth() {
        return this.noiseSizeHorizontal * 4;
    }

    public int getCellHeight() {
        return this.noiseSizeVertical * 4;
    }
}
