// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only what surface rules read from it.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.levelgen.blending.Blender;

/** Only the preliminary surface level surface rules read. Not thread-safe. */
public class NoiseChunk {
    private final DensityFunction initialDensity;
    private final NoiseSettings noiseSettings;

    public NoiseChunk(int cellCountXZ, RandomState randomState, int firstNoiseX, int firstNoiseZ,
                      NoiseSettings noiseSettings, DensityFunctions.BeardifierOrMarker beardifier,
                      NoiseGeneratorSettings settings, Aquifer.FluidPicker fluidPicker, Blender blender) {
        this.initialDensity = NoiseBasedChunkGenerator.cacheColumns(randomState.router().initialDensityWithoutJaggedness());
        this.noiseSettings = noiseSettings;
    }

    /** The highest cell level where the density without jaggedness is solid, or minY. */
    public int preliminarySurfaceLevel(int blockX, int blockZ) {
        int cell = this.noiseSettings.getCellHeight();
        int minY = this.noiseSettings.minY();
        for (int y = minY + (this.noiseSettings.height() / cell - 1) * cell; y >= minY; y -= cell) {
            if (this.initialDensity.compute(new DensityFunction.SinglePointContext(blockX, y, blockZ)) > 0.0) {
                return y;
            }
        }
        return minY;
    }
}
