// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** Over the origin's chunk, where it is cold: top water turns to ice, and a snow layer settles where it can lie. */
public class SnowAndFreezeFeature extends Feature<NoneFeatureConfiguration> {
    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        for (int i = 0; i < 256; i++) {
            int x = context.origin().getX() + (i & 15);
            int z = context.origin().getZ() + (i >> 4);
            BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
            Biome biome = level.getBiome(pos).value();
            if (level.getBlockState(pos.below()).is(Blocks.WATER) && biome.coldEnoughToSnow(pos.below())) {
                level.setBlock(pos.below(), Blocks.ICE.defaultBlockState(), 2);
            }
            BlockState below = level.getBlockState(pos.below());
            boolean holds = below.is(BlockTags.SNOW_LAYER_CAN_SURVIVE_ON)
                || below.blocksMotion() && !below.is(BlockTags.SNOW_LAYER_CANNOT_SURVIVE_ON);
            if (holds && biome.coldEnoughToSnow(pos) && level.getBlockState(pos).isAir()) {
                level.setBlock(pos, Blocks.SNOW.defaultBlockState(), 2);
            }
        }
        return true;
    }
}
