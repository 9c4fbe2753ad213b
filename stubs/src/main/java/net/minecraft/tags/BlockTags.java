// Stand-in for Minecraft 1.21.1.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Members are bound in Blocks. */
public final class BlockTags {
    public static final TagKey<Block>
            FLOWERS = create("flowers"),
            REPLACEABLE_BY_TREES = create("replaceable_by_trees"),
            LEAVES = create("leaves"),
            LOGS = create("logs"),
            DIRT = create("dirt"),
            TERRACOTTA = create("terracotta"),
            BASE_STONE_OVERWORLD = create("base_stone_overworld"),
            COAL_ORES = create("coal_ores"),
            IRON_ORES = create("iron_ores"),
            COPPER_ORES = create("copper_ores"),
            SNOW_LAYER_CANNOT_SURVIVE_ON = create("snow_layer_cannot_survive_on"),
            SNOW_LAYER_CAN_SURVIVE_ON = create("snow_layer_can_survive_on");
    private BlockTags() {}

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
