// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.levelgen.blending.Blender;

/** Not thread-safe. */
public class NoiseChunk {
    private final DensityFunction initialDensity;
    private final NoiseSettings noiseSettings;

    /**
     * Ignores every argument except randomState and noiseSettings, unlike Minecraft, which uses
     * them to build interpolators, an aquifer and blending.
     */
    public NoiseChunk(int cellCountXZ, RandomState randomState, int firstNoiseX, int firstNoiseZ,
                      NoiseSettings noiseSettings, DensityFunctions.BeardifierOrMarker beardifier,
                      NoiseGeneratorSettings settings, Aquifer.FluidPicker fluidPicker, Blender blender) {
        this.initialDensity = NoiseBasedChunkGenerator.cacheColumns(randomState.router().initialDensityWithoutJaggedness());
        this.noiseSettings = noiseSettings;
    }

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
