// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.feature.configurations.RandomPatchConfiguration;

/** Tries the patch's feature at random offsets around the origin. */
public class RandomPatchFeature extends Feature<RandomPatchConfiguration> {
    @Override
    public boolean place(FeaturePlaceContext<RandomPatchConfiguration> context) {
        RandomPatchConfiguration config = context.config();
        RandomSource random = context.random();
        int xz = config.xzSpread() + 1;
        int y = config.ySpread() + 1;
        boolean placed = false;
        for (int i = 0; i < config.tries(); i++) {
            BlockPos pos = context.origin().offset(random.nextInt(xz) - random.nextInt(xz),
                random.nextInt(y) - random.nextInt(y), random.nextInt(xz) - random.nextInt(xz));
            placed |= config.feature().value().place(context.level(), context.chunkGenerator(), random, pos);
        }
        return placed;
    }
}
