// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

/** The blocks callers name, registered as "minecraft:" + lower-case name with their block tags bound. */
public final class Blocks {
    /** Declared first and owned here (not in BuiltInRegistries) so class init has no cycle. */
    private static final DefaultedMappedRegistry<Block> REGISTRY = new DefaultedMappedRegistry<>("air", Registries.BLOCK);
    public static final Block AIR = register("air", new Block(Block.Kind.AIR));
    public static final Block VOID_AIR = register("void_air", new Block(Block.Kind.AIR));
    public static final Block STONE = register("stone", new Block(Block.Kind.SOLID), BlockTags.BASE_STONE_OVERWORLD);
    public static final Block DEEPSLATE = register("deepslate", new Block(Block.Kind.SOLID), BlockTags.BASE_STONE_OVERWORLD);
    public static final Block BEDROCK = register("bedrock", solid());
    public static final Block COBBLESTONE = register("cobblestone", solid());
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", solid());
    public static final Block STONE_BRICKS = register("stone_bricks", solid());
    public static final Block CALCITE = register("calcite", solid());
    public static final Block GRASS_BLOCK = register("grass_block", solid(), BlockTags.DIRT);
    public static final Block DIRT = register("dirt", solid(), BlockTags.DIRT);
    public static final Block COARSE_DIRT = register("coarse_dirt", solid(), BlockTags.DIRT);
    public static final Block PODZOL = register("podzol", solid(), BlockTags.DIRT);
    public static final Block ROOTED_DIRT = register("rooted_dirt", solid(), BlockTags.DIRT);
    public static final Block MYCELIUM = register("mycelium", solid(), BlockTags.DIRT);
    public static final Block MUD = register("mud", solid(), BlockTags.DIRT, BlockTags.SNOW_LAYER_CAN_SURVIVE_ON);
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", solid(), BlockTags.DIRT);
    public static final Block DIRT_PATH = register("dirt_path", solid());
    public static final Block CLAY = register("clay", solid());
    public static final Block MOSS_BLOCK = register("moss_block", solid(), BlockTags.DIRT);
    public static final Block SAND = register("sand", solid());
    public static final Block RED_SAND = register("red_sand", solid());
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", solid());
    public static final Block SANDSTONE = register("sandstone", solid());
    public static final Block RED_SANDSTONE = register("red_sandstone", solid());
    public static final Block GRAVEL = register("gravel", solid());
    public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", solid());
    public static final Block TERRACOTTA = register("terracotta", solid(), BlockTags.TERRACOTTA);
    public static final Block WHITE_TERRACOTTA = register("white_terracotta", solid(), BlockTags.TERRACOTTA);
    public static final Block ORANGE_TERRACOTTA = register("orange_terracotta", solid(), BlockTags.TERRACOTTA);
    public static final Block YELLOW_TERRACOTTA = register("yellow_terracotta", solid(), BlockTags.TERRACOTTA);
    public static final Block LIGHT_GRAY_TERRACOTTA = register("light_gray_terracotta", solid(), BlockTags.TERRACOTTA);
    public static final Block BROWN_TERRACOTTA = register("brown_terracotta", solid(), BlockTags.TERRACOTTA);
    public static final Block RED_TERRACOTTA = register("red_terracotta", solid(), BlockTags.TERRACOTTA);
    public static final Block WATER = register("water", new Block(Block.Kind.LIQUID));
    public static final Block LAVA = register("lava", new Block(Block.Kind.LIQUID));
    public static final Block BUBBLE_COLUMN = register("bubble_column", new Block(Block.Kind.LIQUID, WATER));
    public static final Block ICE = register("ice", new Block(Block.Kind.ICE), BlockTags.SNOW_LAYER_CANNOT_SURVIVE_ON);
    public static final Block PACKED_ICE = register("packed_ice", new Block(Block.Kind.ICE), BlockTags.SNOW_LAYER_CANNOT_SURVIVE_ON);
    public static final Block BLUE_ICE = register("blue_ice", new Block(Block.Kind.ICE));
    public static final Block SNOW = register("snow", new Block(Block.Kind.SNOW_LAYER), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block SNOW_BLOCK = register("snow_block", solid());
    public static final Block POWDER_SNOW = register("powder_snow", solid());
    public static final Block SHORT_GRASS = register("short_grass", new BushBlock(), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block FERN = register("fern", new BushBlock(), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block DEAD_BUSH = register("dead_bush", new BushBlock(), BlockTags.REPLACEABLE_BY_TREES);
    public static final Block DANDELION = register("dandelion", new BushBlock(), BlockTags.FLOWERS, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block POPPY = register("poppy", new BushBlock(), BlockTags.FLOWERS, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block CORNFLOWER = register("cornflower", new BushBlock(), BlockTags.FLOWERS, BlockTags.REPLACEABLE_BY_TREES);
    public static final Block OAK_LOG = register("oak_log", solid(), BlockTags.LOGS);
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Block.Kind.LEAVES), BlockTags.LEAVES);
    public static final Block SPRUCE_LOG = register("spruce_log", solid(), BlockTags.LOGS);
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new Block(Block.Kind.LEAVES), BlockTags.LEAVES);
    public static final Block OAK_PLANKS = register("oak_planks", solid());
    public static final Block PRISMARINE = register("prismarine", solid());
    public static final Block NETHERRACK = register("netherrack", solid());
    public static final Block NETHER_BRICKS = register("nether_bricks", solid());
    public static final Block END_STONE = register("end_stone", solid());

    private Blocks() {
    }

    /** Stand-in only: the filled block registry, published as BuiltInRegistries.BLOCK. */
    public static DefaultedRegistry<Block> registry() {
        return REGISTRY;
    }

    private static Block solid() {
        return new Block(Block.Kind.SOLID);
    }

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
        block.bindHolder(REGISTRY.register(key, block, tags));
        return block;
    }
}
