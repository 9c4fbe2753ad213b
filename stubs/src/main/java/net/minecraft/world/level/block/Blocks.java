// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.block;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

/** Registered as "minecraft:" + lower-case name with their block tags. */
public final class Blocks {
    /** Owned here, not by BuiltInRegistries, so class init has no cycle. */
    private static final DefaultedMappedRegistry<Block> REGISTRY = new DefaultedMappedRegistry<>("air", Registries.BLOCK);
    public static final Block AIR = register("air", new Block(Block.Kind.AIR));
    public static final Block VOID_AIR = register("void_air", new Block(Block.Kind.AIR));
    public static final Block STONE = register("stone", new Block(Block.Kind.SOLID), BlockTags.BASE_STONE_OVERWORLD);
    public static final Block COBBLESTONE = register("cobblestone", new Block(Block.Kind.SOLID));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Block.Kind.SOLID));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Block.Kind.SOLID));
    public static final Block CALCITE = register("calcite", new Block(Block.Kind.SOLID));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Block.Kind.SOLID), BlockTags.DIRT);
    public static final Block DIRT = register("dirt", new Block(Block.Kind.SOLID), BlockTags.DIRT);
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Block.Kind.SOLID), BlockTags.DIRT);
    public static final Block PODZOL = register("podzol", new Block(Block.Kind.SOLID), BlockTags.DIRT);
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(Block.Kind.SOLID), BlockTags.DIRT);
    public static final Block MYCELIUM = register("mycelium", new Block(Block.Kind.SOLID), BlockTags.DIRT);
    public static final Block MUD = register("mud", new Block(Block.Kind.SOLID), BlockTags.DIRT, BlockTags.SNOW_LAYER_CAN_SURVIVE_ON);
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", new Block(Block.Kind.SOLID), BlockTags.DIRT);
    public static final Block DIRT_PATH = register("dirt_path", new Block(Block.Kind.SOLID));
    public static final Block CLAY = register("clay", new Block(Block.Kind.SOLID));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Block.Kind.SOLID), BlockTags.DIRT);
    public static final Block SAND = register("sand", new Block(Block.Kind.SOLID));
    public static final Block RED_SAND = register("red_sand", new Block(Block.Kind.SOLID));
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", new Block(Block.Kind.SOLID));
    public static final Block SANDSTONE = register("sandstone", new Block(Block.Kind.SOLID));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(Block.Kind.SOLID));
    public static final Block GRAVEL = register("gravel", new Block(Block.Kind.SOLID));
    public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", new Block(Block.Kind.SOLID));
    public static final Block TERRACOTTA = register("terracotta", new Block(Block.Kind.SOLID), BlockTags.TERRACOTTA);
    public static final Block WHITE_TERRACOTTA = register("white_terracotta", new Block(Block.Kind.SOLID), BlockTags.TERRACOTTA);
    public static final Block ORANGE_TERRACOTTA = register("orange_terracotta", new Block(Block.Kind.SOLID), BlockTags.TERRACOTTA);
    public static final Block YELLOW_TERRACOTTA = register("yellow_terracotta", new Block(Block.Kind.SOLID), BlockTags.TERRACOTTA);
    public static final Block LIGHT_GRAY_TERRACOTTA = register("light_gray_terracotta", new Block(Block.Kind.SOLID), BlockTags.TERRACOTTA);
    public static final Block BROWN_TERRACOTTA = register("brown_terracotta", new Block(Block.Kind.SOLID), BlockTags.TERRACOTTA);
    public static final Block RED_TERRACOTTA = register("red_terracotta", new Block(Block.Kind.SOLID), BlockTags.TERRACOTTA);
    public static final Block WATER = register("water", new Block(Block.Kind.LIQUID));
    public static final Block LAVA = register("lava", new Block(Block.Kind.LIQUID));
    public static final Block BUBBLE_COLUMN = register("bubble_column", new Block(Block.Kind.LIQUID, WATER));
    public static final Block ICE = register("ice", new Block(Block.Kind.ICE), BlockTags.SNOW_LAYER_CANNOT_SURVIVE_ON);
    public static final Block PACKED_ICE = register("packed_ice", new Block(Block.Kind.ICE), BlockTags.SNOW_LAYER_CANNOT_SURVIVE_ON);
    public static final Block BLUE_ICE = register("blue_ice", new Block(Block.Kind.ICE));
    public static final Block SNOW = register("snow", new Block(Block.Kind.SNOW_LAYER), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Block.Kind.SOLID));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Block.Kind.SOLID));
    public static final Block SHORT_GRASS = register("short_grass", new BushBlock(), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block FERN = register("fern", new BushBlock(), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block DEAD_BUSH = register("dead_bush", new BushBlock(), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block DANDELION = register("dandelion", new BushBlock(), BlockTags.FLOWERS, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block POPPY = register("poppy", new BushBlock(), BlockTags.FLOWERS, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block CORNFLOWER = register("cornflower", new BushBlock(), BlockTags.FLOWERS, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block OAK_LOG = register("oak_log", new Block(Block.Kind.SOLID), BlockTags.LOGS);
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Block.Kind.LEAVES), BlockTags.LEAVES);
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(Block.Kind.SOLID), BlockTags.LOGS);
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new Block(Block.Kind.LEAVES), BlockTags.LEAVES);
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Block.Kind.SOLID));
    public static final Block PRISMARINE = register("prismarine", new Block(Block.Kind.SOLID));
    public static final Block NETHERRACK = register("netherrack", new Block(Block.Kind.SOLID));
    public static final Block NETHER_BRICKS = register("nether_bricks", new Block(Block.Kind.SOLID));
    public static final Block END_STONE = register("end_stone", new Block(Block.Kind.SOLID));

    private Blocks() {
    }

    /** Stand-in only: the source of BuiltInRegistries.BLOCK. */
    public static DefaultedRegistry<Block> registry() {
        return REGISTRY;
    }

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        block.bindHolder(REGISTRY.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name)), block, tags));
        return block;
    }
}
