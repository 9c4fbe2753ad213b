// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Stand-in shape: features by GenerationStep.Decoration ordinal. */
public record BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features, List<ConfiguredFeature<?, ?>> getFlowerFeatures) {
}
