// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

/** Stand-in shape: a trunk of minHeight..maxHeight blocks under foliageHeight leaf layers of up to foliageRadius. */
public record TreeConfiguration(BlockStateProvider trunkProvider, BlockStateProvider foliageProvider,
    int minHeight, int maxHeight, int foliageRadius, int foliageHeight) implements FeatureConfiguration {}
