// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.RandomPatchConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

/** Stand-in features take no codec. */
public abstract class Feature<FC extends FeatureConfiguration> {
    public static final Feature<TreeConfiguration> TREE = new TreeFeature();
    public static final Feature<RandomPatchConfiguration> RANDOM_PATCH = new RandomPatchFeature();
    public static final Feature<SimpleBlockConfiguration> SIMPLE_BLOCK = new SimpleBlockFeature();
    public static final Feature<LakeFeature.Configuration> LAKE = new LakeFeature();
    public static final Feature<NoneFeatureConfiguration> FREEZE_TOP_LAYER = new SnowAndFreezeFeature();

    public abstract boolean place(FeaturePlaceContext<FC> context);
}
