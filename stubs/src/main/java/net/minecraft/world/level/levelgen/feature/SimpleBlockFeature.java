// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;

/** One plant in air on dirt-like ground; a dead bush on any solid ground. */
public class SimpleBlockFeature extends Feature<SimpleBlockConfiguration> {
    @Override
    public boolean place(FeaturePlaceContext<SimpleBlockConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        BlockState state = context.config().toPlace().getState(context.random(), origin);
        BlockState below = level.getBlockState(origin.below());
        boolean survives = below.is(BlockTags.DIRT) || state.is(Blocks.DEAD_BUSH) && below.isSolid();
        return survives && level.getBlockState(origin).isAir() && level.setBlock(origin, state, 2);
    }
}
