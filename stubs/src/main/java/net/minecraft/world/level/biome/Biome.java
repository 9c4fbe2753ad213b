// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** Stand-in constructor: climate plus features. */
public class Biome {
    private static final float SNOW_TEMPERATURE = 0.15F;
    private final float temperature;
    private final float downfall;
    private final BiomeGenerationSettings generationSettings;

    public Biome(float temperature, float downfall, BiomeGenerationSettings generationSettings) {
        this.temperature = temperature;
        this.downfall = downfall;
        this.generationSettings = generationSettings;
    }

    public float getBaseTemperature() {
        return this.temperature;
    }

    public float getDownfall() {
        return this.downfall;
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return this.generationSettings;
    }

    /** Air cools above y 80 by 0.05 per 40 blocks, so mountain tops get snow in mild biomes. */
    private float temperatureAt(BlockPos pos) {
        return this.temperature - Math.max(0, pos.getY() - 80) * 0.05F / 40.0F;
    }

    public boolean coldEnoughToSnow(BlockPos pos) {
        return this.temperatureAt(pos) < SNOW_TEMPERATURE;
    }

    public boolean warmEnoughToRain(BlockPos pos) {
        return !this.coldEnoughToSnow(pos);
    }
}
