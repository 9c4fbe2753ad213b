// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.configurations.*;

/** Stand-in features take no codec. */
public abstract class Feature<FC extends FeatureConfiguration> {
    public static final Feature<TreeConfiguration> TREE = new TreeFeature();
    /** Tries the patch's feature at random offsets around the origin. */
    public static final Feature<RandomPatchConfiguration> RANDOM_PATCH = new Feature<>() {
        @Override
        public boolean place(FeaturePlaceContext<RandomPatchConfiguration> context) {
            RandomPatchConfiguration config = context.config();
            var random = context.random();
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
    };
    /** One plant in air on dirt-like ground; a dead bush on any solid ground. */
    public static final Feature<SimpleBlockConfiguration> SIMPLE_BLOCK = new Feature<>() {
        @Override
        public boolean place(FeaturePlaceContext<SimpleBlockConfiguration> context) {
            WorldGenLevel level = context.level();
            BlockPos origin = context.origin();
            BlockState state = context.config().toPlace().getState(context.random(), origin);
            BlockState below = level.getBlockState(origin.below());
            // Judges survival from the dirt tag and a dead-bush rule, unlike Minecraft, which asks
            // the state's canSurvive and handles double plants.
            boolean survives = below.is(BlockTags.DIRT) || state.is(Blocks.DEAD_BUSH) && below.isSolid();
            return survives && level.getBlockState(origin).isAir() && level.setBlock(origin, state, 2);
        }
    };
    public static final Feature<LakeFeature.Configuration> LAKE = new LakeFeature();
    /** Over the origin's chunk, where it is cold: top water turns to ice, and a snow layer settles where it can lie. */
    public static final Feature<NoneFeatureConfiguration> FREEZE_TOP_LAYER = new Feature<>() {
        @Override
        public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
            WorldGenLevel level = context.level();
            for (int i = 0; i < 256; i++) {
                int x = context.origin().getX() + (i & 15);
                int z = context.origin().getZ() + (i >> 4);
                BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
                Biome biome = level.getBiome(pos).value();
                // Freezes water on temperature alone, unlike Minecraft's shouldFreeze, which also
                // checks light and that the water is a source block; the snow step likewise skips
                // the light check and the snowy-state update on grass.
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
    };

    public abstract boolean place(FeaturePlaceContext<FC> context);
}
