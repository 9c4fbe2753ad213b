// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

/** Ellipsoids in a 16x8x16 box, upper half from the origin: fluid on a barrier bed, air above; none if it leaks or air meets liquid. */
public class LakeFeature extends Feature<LakeFeature.Configuration> {
    public record Configuration(BlockStateProvider fluid, BlockStateProvider barrier) implements FeatureConfiguration {}

    @Override
    public boolean place(FeaturePlaceContext<Configuration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos corner = context.origin().offset(-8, -4, -8);
        if (corner.getY() <= level.getMinBuildHeight()) {
            return false;
        }
        boolean[] hole = new boolean[16 * 16 * 8];
        for (int blobs = 4 + random.nextInt(4); blobs > 0; blobs--) {
            double sx = 3 + random.nextDouble() * 6;
            double sy = 2 + random.nextDouble() * 3;
            double sz = 3 + random.nextDouble() * 6;
            double cx = 1 + sx / 2 + random.nextDouble() * (13 - sx);
            double cy = 0.5 + sy / 2 + random.nextDouble() * (6 - sy);
            double cz = 1 + sz / 2 + random.nextDouble() * (13 - sz);
            for (int i = 0; i < hole.length; i++) {
                double dx = (i >> 7 & 15) - cx;
                double dz = (i >> 3 & 15) - cz;
                double dy = (i & 7) - cy;
                hole[i] |= 4 * (dx * dx / (sx * sx) + dy * dy / (sy * sy) + dz * dz / (sz * sz)) < 1;
            }
        }
        BlockState fluid = context.config().fluid().getState(random, corner);
        for (int i = 0; i < hole.length; i++) {
            if (!hole[i] && edge(hole, i)) {
                BlockState state = level.getBlockState(corner.offset(i >> 7 & 15, i & 7, i >> 3 & 15));
                if ((i & 7) >= 4 ? state.liquid() : !state.isSolid() && state != fluid) {
                    return false;
                }
            }
        }
        for (int i = 0; i < hole.length; i++) {
            BlockPos pos = corner.offset(i >> 7 & 15, i & 7, i >> 3 & 15);
            if (hole[i]) {
                level.setBlock(pos, (i & 7) < 4 ? fluid : Blocks.AIR.defaultBlockState(), 2);
            } else if ((i & 7) < 3 && hole[i + 1] && level.getBlockState(pos).isSolid()) {
                level.setBlock(pos, context.config().barrier().getState(random, pos), 2);
            }
        }
        // Unlike Minecraft, this sets no ice on cold water and does not turn exposed dirt back
        // into grass after filling.
        return true;
    }

    /** Whether a cell (index x << 7 | z << 3 | y) touches the hole. */
    private static boolean edge(boolean[] hole, int i) {
        return (i >> 7) > 0 && hole[i - 128] || (i >> 7) < 15 && hole[i + 128] || (i >> 3 & 15) > 0 && hole[i - 8]
            || (i >> 3 & 15) < 15 && hole[i + 8] || (i & 7) > 0 && hole[i - 1] || (i & 7) < 7 && hole[i + 1];
    }
}
