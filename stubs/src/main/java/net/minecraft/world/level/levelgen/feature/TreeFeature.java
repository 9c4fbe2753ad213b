// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

/** A straight trunk on dirt-like ground (grass under it turns to dirt) with a leaf blob round its top. */
public class TreeFeature extends Feature<TreeConfiguration> {
    /**
     * The game's TreeFeature builds trees through the configuration's trunk placer, foliage placer
     * and decorators; this stub instead lays a straight trunk and square leaf layers itself from a
     * few integer settings.
     */
    @Override
    public boolean place(FeaturePlaceContext<TreeConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        TreeConfiguration config = context.config();
        int height = config.minHeight() + random.nextInt(config.maxHeight() - config.minHeight() + 1);
        BlockState ground = level.getBlockState(origin.below());
        for (int y = 0; y < height; y++) {
            if (!ground.is(BlockTags.DIRT) || !replaceable(level.getBlockState(origin.above(y)))) {
                return false;
            }
        }
        if (ground.is(Blocks.GRASS_BLOCK)) {
            level.setBlock(origin.below(), Blocks.DIRT.defaultBlockState(), 3);
        }
        for (int y = 0; y < height; y++) {
            level.setBlock(origin.above(y), config.trunkProvider().getState(random, origin), 3);
        }
        // Layer k counts down from one above the trunk: two narrow layers, then the full radius.
        for (int k = 0; k < config.foliageHeight(); k++) {
            int radius = Math.min(config.foliageRadius(), k / 2 + 1);
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = origin.offset(dx, height - k, dz);
                    boolean corner = Math.abs(dx) == radius && Math.abs(dz) == radius;
                    if (!(corner && (k < 2 || random.nextInt(2) == 0)) && replaceable(level.getBlockState(pos))) {
                        level.setBlock(pos, config.foliageProvider().getState(random, pos), 3);
                    }
                }
            }
        }
        return true;
    }

    private static boolean replaceable(BlockState state) {
        return state.isAir() || state.is(BlockTags.LEAVES) || state.is(BlockTags.REPLACEABLE_BY_TREES);
    }
}
