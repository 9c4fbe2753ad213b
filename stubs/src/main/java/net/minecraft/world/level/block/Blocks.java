// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.block;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block.Kind;

/** Registered as "minecraft:" + lower-case name with their block tags. */
@SuppressWarnings("unchecked")
public final class Blocks {
    /** Owned here, not by BuiltInRegistries, so class init has no cycle. */
    private static final DefaultedMappedRegistry<Block> REGISTRY = new DefaultedMappedRegistry<>("air", Registries.BLOCK);
    public static final Block
            AIR = of("air", Kind.AIR),
            VOID_AIR = of("void_air", Kind.AIR),
            STONE = solid("stone", BlockTags.BASE_STONE_OVERWORLD),
            COBBLESTONE = solid("cobblestone"),
            MOSSY_COBBLESTONE = solid("mossy_cobblestone"),
            STONE_BRICKS = solid("stone_bricks"),
            CALCITE = solid("calcite"),
            GRASS_BLOCK = solid("grass_block", BlockTags.DIRT),
            DIRT = solid("dirt", BlockTags.DIRT),
            COARSE_DIRT = solid("coarse_dirt", BlockTags.DIRT),
            PODZOL = solid("podzol", BlockTags.DIRT),
            ROOTED_DIRT = solid("rooted_dirt", BlockTags.DIRT),
            MYCELIUM = solid("mycelium", BlockTags.DIRT),
            MUD = solid("mud", BlockTags.DIRT, BlockTags.SNOW_LAYER_CAN_SURVIVE_ON),
            MUDDY_MANGROVE_ROOTS = solid("muddy_mangrove_roots", BlockTags.DIRT),
            DIRT_PATH = solid("dirt_path"),
            CLAY = solid("clay"),
            MOSS_BLOCK = solid("moss_block", BlockTags.DIRT),
            SAND = solid("sand"),
            RED_SAND = solid("red_sand"),
            SUSPICIOUS_SAND = solid("suspicious_sand"),
            SANDSTONE = solid("sandstone"),
            RED_SANDSTONE = solid("red_sandstone"),
            GRAVEL = solid("gravel"),
            SUSPICIOUS_GRAVEL = solid("suspicious_gravel"),
            TERRACOTTA = solid("terracotta", BlockTags.TERRACOTTA),
            WHITE_TERRACOTTA = solid("white_terracotta", BlockTags.TERRACOTTA),
            ORANGE_TERRACOTTA = solid("orange_terracotta", BlockTags.TERRACOTTA),
            YELLOW_TERRACOTTA = solid("yellow_terracotta", BlockTags.TERRACOTTA),
            LIGHT_GRAY_TERRACOTTA = solid("light_gray_terracotta", BlockTags.TERRACOTTA),
            BROWN_TERRACOTTA = solid("brown_terracotta", BlockTags.TERRACOTTA),
            RED_TERRACOTTA = solid("red_terracotta", BlockTags.TERRACOTTA),
            WATER = of("water", Kind.LIQUID),
            LAVA = of("lava", Kind.LIQUID),
            BUBBLE_COLUMN = register("bubble_column", new Block(Kind.LIQUID, WATER)),
            ICE = of("ice", Kind.ICE, BlockTags.SNOW_LAYER_CANNOT_SURVIVE_ON),
            PACKED_ICE = of("packed_ice", Kind.ICE, BlockTags.SNOW_LAYER_CANNOT_SURVIVE_ON),
            BLUE_ICE = of("blue_ice", Kind.ICE),
            SNOW = of("snow", Kind.SNOW_LAYER, BlockTags.REPLACEABLE_BY_TREES),
            SNOW_BLOCK = solid("snow_block"),
            POWDER_SNOW = solid("powder_snow"),
            SHORT_GRASS = bush("short_grass", BlockTags.REPLACEABLE_BY_TREES),
            FERN = bush("fern", BlockTags.REPLACEABLE_BY_TREES),
            DEAD_BUSH = bush("dead_bush", BlockTags.REPLACEABLE_BY_TREES),
            DANDELION = bush("dandelion", BlockTags.FLOWERS, BlockTags.REPLACEABLE_BY_TREES),
            POPPY = bush("poppy", BlockTags.FLOWERS, BlockTags.REPLACEABLE_BY_TREES),
            CORNFLOWER = bush("cornflower", BlockTags.FLOWERS, BlockTags.REPLACEABLE_BY_TREES),
            OAK_LOG = solid("oak_log", BlockTags.LOGS),
            OAK_LEAVES = of("oak_leaves", Kind.LEAVES, BlockTags.LEAVES),
            SPRUCE_LOG = solid("spruce_log", BlockTags.LOGS),
            SPRUCE_LEAVES = of("spruce_leaves", Kind.LEAVES, BlockTags.LEAVES),
            OAK_PLANKS = solid("oak_planks"),
            PRISMARINE = solid("prismarine"),
            NETHERRACK = solid("netherrack"),
            NETHER_BRICKS = solid("nether_bricks"),
            END_STONE = solid("end_stone");
    private Blocks() {}

    /** Stand-in only: the source of BuiltInRegistries.BLOCK. */
    public static DefaultedRegistry<Block> registry() { return REGISTRY; }
    private static Block solid(String name, TagKey<Block>... tags) { return of(name, Kind.SOLID, tags); }
    private static Block of(String name, Kind kind, TagKey<Block>... tags) { return register(name, new Block(kind), tags); }
    private static Block bush(String name, TagKey<Block>... tags) { return register(name, new BushBlock(), tags); }

    /**
     * Vanilla fills block tags from data-pack tag files when tags load; here each block's tags are
     * fixed at registration to exactly those passed.
     */
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        block.bindHolder(REGISTRY.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name)), block, tags));
        return block;
    }
}
