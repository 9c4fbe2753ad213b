// Stand-in for Minecraft 1.21.1.
package net.minecraft.data.worldgen.biome;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.feature.*;
import net.minecraft.world.level.levelgen.feature.configurations.*;
import net.minecraft.world.level.levelgen.feature.stateproviders.*;
import net.minecraft.world.level.levelgen.placement.*;
import net.neoforged.neoforge.common.Tags;

/** Every biome of the stand-in world, nether and end included; features are direct holders. */
public final class OverworldBiomes {
    /**
     * The game's trees are configured with trunk and foliage placers and decorators, not with a
     * plain height range as here.
     */
    private static final ConfiguredFeature<?, ?> OAK = tree(Blocks.OAK_LOG, Blocks.OAK_LEAVES, 4, 6, 4);
    private static final ConfiguredFeature<?, ?> SPRUCE = tree(Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 6, 9, 6);
    private static final ConfiguredFeature<?, ?> FLOWERS = patch(64, Blocks.POPPY, Blocks.POPPY, Blocks.DANDELION,
        Blocks.DANDELION, Blocks.CORNFLOWER);
    private static final Heightmap.Types SURFACE = Heightmap.Types.WORLD_SURFACE_WG;
    private static final Heightmap.Types FLOOR = Heightmap.Types.OCEAN_FLOOR;

    private static final Holder<PlacedFeature> WATER_LAKE = placed(new ConfiguredFeature<>(Feature.LAKE,
        new LakeFeature.Configuration(BlockStateProvider.simple(Blocks.WATER), BlockStateProvider.simple(Blocks.STONE))),
        rarity(40), SURFACE);
    private static final Holder<PlacedFeature> FOREST_TREES = placed(OAK, count(10), FLOOR);
    private static final Holder<PlacedFeature> PLAINS_TREES = placed(OAK, rarity(16), FLOOR);
    private static final Holder<PlacedFeature> BADLANDS_TREES = placed(OAK, count(3), FLOOR);
    private static final Holder<PlacedFeature> TAIGA_TREES = placed(SPRUCE, count(8), FLOOR);
    private static final Holder<PlacedFeature> FLOWER_PATCHES = placed(FLOWERS, rarity(8),
        Heightmap.Types.MOTION_BLOCKING);
    private static final Holder<PlacedFeature> GRASS = placed(patch(32, Blocks.SHORT_GRASS), count(3), SURFACE);
    private static final Holder<PlacedFeature> FREEZE_TOP_LAYER = Holder.direct(new PlacedFeature(Holder.direct(
        new ConfiguredFeature<>(Feature.FREEZE_TOP_LAYER, NoneFeatureConfiguration.INSTANCE)), List.of(biomeFilter())));
    private static final Holder<PlacedFeature> DEAD_BUSHES = placed(patch(4, Blocks.DEAD_BUSH), count(2), SURFACE);

    private OverworldBiomes() {
    }

    public static void bootstrap(MappedRegistry<Biome> biomes) {
        TagKey<Biome> overworld = BiomeTags.IS_OVERWORLD;
        TagKey<Biome> ocean = BiomeTags.IS_OCEAN;
        TagKey<Biome> monument = BiomeTags.REQUIRED_OCEAN_MONUMENT_SURROUNDING;
        List<Holder<PlacedFeature>> lake = List.of(WATER_LAKE);
        List<Holder<PlacedFeature>> none = List.of();
        // In the game, biome tags come from tag files bound after registration; here each biome's
        // tags are given as it is registered.
        biomes.register(Biomes.PLAINS, biome(0.8F, lake, PLAINS_TREES, FLOWER_PATCHES, GRASS), overworld);
        biomes.register(Biomes.FOREST, biome(0.7F, lake, FOREST_TREES, FLOWER_PATCHES, GRASS), overworld, BiomeTags.IS_FOREST);
        biomes.register(Biomes.TAIGA, biome(0.25F, none, TAIGA_TREES, GRASS), overworld, BiomeTags.IS_TAIGA,
            Tags.Biomes.IS_CONIFEROUS_TREE);
        biomes.register(Biomes.SNOWY_PLAINS, biome(0.0F, none), overworld);
        biomes.register(Biomes.DESERT, biome(2.0F, none, DEAD_BUSHES), overworld, Tags.Biomes.IS_DESERT);
        biomes.register(Biomes.BADLANDS, biome(2.0F, none, DEAD_BUSHES), overworld, BiomeTags.IS_BADLANDS);
        biomes.register(Biomes.ERODED_BADLANDS, biome(2.0F, none, DEAD_BUSHES), overworld, BiomeTags.IS_BADLANDS);
        biomes.register(Biomes.WOODED_BADLANDS, biome(2.0F, none, BADLANDS_TREES, DEAD_BUSHES), overworld, BiomeTags.IS_BADLANDS);
        biomes.register(Biomes.OCEAN, biome(0.5F, none), overworld, ocean, monument);
        biomes.register(Biomes.DEEP_OCEAN, biome(0.5F, none), overworld, ocean, monument);
        biomes.register(Biomes.FROZEN_OCEAN, biome(0.0F, none), overworld, ocean);
        biomes.register(Biomes.BEACH, biome(0.8F, none), overworld, BiomeTags.IS_BEACH);
        biomes.register(Biomes.RIVER, biome(0.5F, none), overworld, BiomeTags.IS_RIVER, monument);
        // The game builds nether and end biomes in separate classes, with their own features; here
        // both get no features at all.
        biomes.register(Biomes.NETHER_WASTES, bare(2.0F));
        biomes.register(Biomes.THE_END, bare(0.5F));
    }

    @SafeVarargs
    private static Biome biome(float temperature, List<Holder<PlacedFeature>> lakes, Holder<PlacedFeature>... vegetation) {
        List<HolderSet<PlacedFeature>> steps = new ArrayList<>();
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            steps.add(HolderSet.direct(step == GenerationStep.Decoration.LAKES ? lakes
                : step == GenerationStep.Decoration.VEGETAL_DECORATION ? List.of(vegetation)
                : step == GenerationStep.Decoration.TOP_LAYER_MODIFICATION ? List.of(FREEZE_TOP_LAYER) : List.of()));
        }
        List<ConfiguredFeature<?, ?>> flowers = List.of(vegetation).contains(FLOWER_PATCHES) ? List.of(FLOWERS) : List.of();
        // The game sets each biome's downfall on its own (plains 0.4, forest 0.8, desert 0); here
        // it is 0 above temperature 1 and 0.5 otherwise.
        return new Biome(temperature, temperature > 1 ? 0.0F : 0.5F, new BiomeGenerationSettings(steps, flowers));
    }

    private static Biome bare(float temperature) {
        return new Biome(temperature, 0.0F, new BiomeGenerationSettings(
            Collections.nCopies(GenerationStep.Decoration.values().length, HolderSet.direct(List.of())), List.of()));
    }

    private static ConfiguredFeature<?, ?> tree(Block log, Block leaves, int minHeight, int maxHeight, int foliageHeight) {
        return new ConfiguredFeature<>(Feature.TREE, new TreeConfiguration(BlockStateProvider.simple(log),
            BlockStateProvider.simple(leaves), minHeight, maxHeight, 2, foliageHeight));
    }

    /** A patch of the plants, each listed as often as its weight. */
    private static ConfiguredFeature<?, ?> patch(int tries, Block... plants) {
        BlockStateProvider plant = plants.length == 1 ? BlockStateProvider.simple(plants[0]) : new BlockStateProvider() {
            @Override
            public BlockState getState(RandomSource random, BlockPos pos) {
                return plants[random.nextInt(plants.length)].defaultBlockState();
            }
        };
        PlacedFeature single = new PlacedFeature(Holder.direct(
            new ConfiguredFeature<>(Feature.SIMPLE_BLOCK, new SimpleBlockConfiguration(plant))), List.of());
        return new ConfiguredFeature<>(Feature.RANDOM_PATCH, new RandomPatchConfiguration(tries, 7, 3, Holder.direct(single)));
    }

    /** Some times per chunk, in random columns, on the heightmap, in biomes that list the feature. */
    private static Holder<PlacedFeature> placed(ConfiguredFeature<?, ?> feature, PlacementModifier frequency, Heightmap.Types on) {
        return Holder.direct(new PlacedFeature(Holder.direct(feature), List.of(frequency,
            modifier((c, r, p) -> Stream.of(p.offset(r.nextInt(16), 0, r.nextInt(16)))), modifier((c, r, p) -> {
                int y = c.getLevel().getHeight(on, p.getX(), p.getZ());
                return y > c.getLevel().getMinBuildHeight() ? Stream.of(new BlockPos(p.getX(), y, p.getZ())) : Stream.empty();
            }), biomeFilter())));
    }

    private static PlacementModifier count(int n) {
        return modifier((c, r, p) -> Stream.generate(() -> p).limit(n));
    }

    private static PlacementModifier rarity(int chance) {
        return modifier((c, r, p) -> r.nextFloat() < 1.0F / chance ? Stream.of(p) : Stream.empty());
    }

    /** Keeps positions whose biome lists the feature being placed. */
    private static PlacementModifier biomeFilter() {
        return modifier((c, r, p) -> {
            PlacedFeature feature = c.topFeature().orElseThrow();
            return c.getLevel().getBiome(p).value().getGenerationSettings().features().stream()
                .flatMap(HolderSet::stream).anyMatch(h -> h.value() == feature) ? Stream.of(p) : Stream.empty();
        });
    }

    private static PlacementModifier modifier(Positions positions) {
        return new PlacementModifier() {
            @Override
            public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
                return positions.at(context, random, pos);
            }
        };
    }

    private interface Positions {
        Stream<BlockPos> at(PlacementContext context, RandomSource random, BlockPos pos);
    }
}
