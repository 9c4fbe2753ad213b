package com.galtaria.dhturbo.surface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * How a biome looks from afar, from its key and tags: the blocks used where the world's surface
 * rules are not run, and the style of its hashed fake trees.
 *
 * @param top the dry surface block
 * @param under the blocks just under {@code top}
 * @param underwater the sea floor block
 * @param patch a block laid in blotches over {@code top} (podzol in taiga), or null
 * @param trees chance of a tree in each {@link FakeTrees} cell
 * @param conifer spruce rather than oak
 */
public record BiomeLook(BlockState top, BlockState under, BlockState underwater, @Nullable BlockState patch,
                        double trees, boolean conifer) {
    /** Looked up once per column from parallel bands, and biomes are few. */
    private static final Map<Holder<Biome>, BiomeLook> CACHE = new ConcurrentHashMap<>();

    public static BiomeLook of(Holder<Biome> biome) {
        return CACHE.computeIfAbsent(biome, BiomeLook::create);
    }

    private static BiomeLook create(Holder<Biome> biome) {
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        BlockState dirt = Blocks.DIRT.defaultBlockState();
        BlockState sand = Blocks.SAND.defaultBlockState();
        if (!biome.is(BiomeTags.IS_OVERWORLD)) {
            BlockState stone = Blocks.STONE.defaultBlockState();
            return new BiomeLook(stone, stone, stone, null, 0, false);
        }
        if (biome.is(BiomeTags.IS_BADLANDS)) {
            return new BiomeLook(Blocks.RED_SAND.defaultBlockState(), Blocks.TERRACOTTA.defaultBlockState(),
                Blocks.RED_SAND.defaultBlockState(), null, biome.is(Biomes.WOODED_BADLANDS) ? 0.15 : 0, false);
        }
        if (biome.is(Tags.Biomes.IS_DESERT) || biome.is(BiomeTags.IS_BEACH)) {
            return new BiomeLook(sand, sand, sand, null, 0, false);
        }
        if (biome.is(BiomeTags.IS_OCEAN)) {
            // Deep oceans lie on gravel, the shallower ones on sand.
            boolean deep = biome.unwrapKey().map(key -> key.location().getPath().startsWith("deep_")).orElse(false);
            return new BiomeLook(sand, sand, deep ? Blocks.GRAVEL.defaultBlockState() : sand, null, 0, false);
        }
        if (biome.is(BiomeTags.IS_RIVER)) {
            return new BiomeLook(grass, dirt, sand, null, 0, false);
        }
        boolean conifer = biome.is(BiomeTags.IS_TAIGA) || biome.is(Tags.Biomes.IS_CONIFEROUS_TREE);
        double trees = conifer ? 0.6
            : biome.is(BiomeTags.IS_JUNGLE) ? 0.8
            : biome.is(BiomeTags.IS_FOREST) ? 0.7
            : biome.is(Biomes.CHERRY_GROVE) ? 0.3
            : biome.is(Biomes.SWAMP) ? 0.25
            : biome.is(BiomeTags.IS_SAVANNA) ? 0.08
            : 0.02;
        BlockState patch = conifer ? Blocks.PODZOL.defaultBlockState()
            : biome.is(BiomeTags.IS_SAVANNA) ? Blocks.COARSE_DIRT.defaultBlockState() : null;
        return new BiomeLook(grass, dirt, dirt, patch, trees, conifer);
    }
}
