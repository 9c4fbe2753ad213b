// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Stand-in constructor: features per step (index = GenerationStep.Decoration.ordinal()) and the flower
 * features the biome's bootstrap found in its vegetal patches (vanilla derives them itself).
 */
public class BiomeGenerationSettings {
    private final List<HolderSet<PlacedFeature>> features;
    private final List<ConfiguredFeature<?, ?>> flowerFeatures;

    public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features, List<ConfiguredFeature<?, ?>> flowerFeatures) {
        this.features = List.copyOf(features);
        this.flowerFeatures = List.copyOf(flowerFeatures);
    }

    public List<HolderSet<PlacedFeature>> features() {
        return this.features;
    }

    public List<ConfiguredFeature<?, ?>> getFlowerFeatures() {
        return this.flowerFeatures;
    }
}
