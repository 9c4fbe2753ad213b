// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** Nothing reads downfall. */
public class Biome {
    private final float temperature;
    private final BiomeGenerationSettings generationSettings;

    public Biome(float temperature, float downfall, BiomeGenerationSettings generationSettings) {
        this.temperature = temperature;
        this.generationSettings = generationSettings;
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return this.generationSettings;
    }

    /** High ground snows in mild biomes. */
    public boolean coldEnoughToSnow(BlockPos pos) {
        // Vanilla adds position noise to this height drop; omitted here.
        return this.temperature - Math.max(0, pos.getY() - 80) * 0.05F / 40.0F < 0.15F;
    }
}
