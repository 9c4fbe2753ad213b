// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

public record NoiseSettings(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {
    public int getCellWidth() {
        return this.noiseSizeHorizontal * 4;
    }

    public int getCellHeight() {
        return this.noiseSizeVertical * 4;
    }
}
