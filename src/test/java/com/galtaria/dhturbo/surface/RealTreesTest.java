/*
 * Compares ColumnBuilder tiles with chunks that a MinecraftServer generates on the same seed 0,
 * for oak trees and lake water, and checks how failures of a placed feature that throws are
 * counted. One shared builder, BUILDER, feeds the helper tile, which gathers the layer lists from
 * build's callback into a 64 x 64 list. has tests one tile column for a block and real scans the
 * server's column, and the tests count or assert where the two agree.
 */
package com.galtaria.dhturbo.surface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

import org.junit.jupiter.api.Test;

/** Real trees and lakes on tiles of the stand-in world (seed 0), checked against the real chunks of a server. */
class RealTreesTest {
    private static final RegistryAccess ACCESS = VanillaRegistries.create();
    private static final DimensionType OVERWORLD = new DimensionType(true, false, -64, 384);
    /**
     * Shared by tile and the tests, so the forest search and the tiles it checks sample biomes
     * from the same builder.
     */
    private static final ColumnBuilder BUILDER = builder(MultiNoiseBiomeSource.overworld(ACCESS.lookupOrThrow(Registries.BIOME)));
    /**
     * Seeded 0 like the builder made in builder, so its chunks are the ones the tiles are compared
     * with.
     */
    private static final MinecraftServer SERVER = new MinecraftServer(Path.of("target"), 0L);

    private static NoiseBasedChunkGenerator generator(BiomeSource biomes) {
        return new NoiseBasedChunkGenerator(biomes,
            ACCESS.registryOrThrow(Registries.NOISE_SETTINGS).getHolderOrThrow(NoiseGeneratorSettings.OVERWORLD));
    }

    private static ColumnBuilder builder(BiomeSource biomes) {
        // This seed must stay equal to SERVER's, or every comparison with real chunks would be
        // made between different worlds.
        return new ColumnBuilder(generator(biomes), ACCESS, OVERWORLD, 0L, UnaryOperator.identity(), null);
    }

    /** Tile columns in i + j * 64 order. */
    private static List<List<ColumnBuilder.Layer>> tile(int minX, int minZ, int spacing) {
        // Filled with 4096 nulls first because List.set only accepts an index that already exists;
        // the callback can then store columns in whatever order build delivers them.
        List<List<ColumnBuilder.Layer>> columns = new ArrayList<>(Collections.nCopies(64 * 64, null));
        // Column (i, j) lands at i + j * 64, so i = 3, j = 2 goes to 131; the tests undo this with
        // k % 64 and k / 64.
        BUILDER.build(minX, minZ, spacing, 64, (i, j, biome, layers) -> columns.set(i + j * 64, layers));
        return columns;
    }

    private static boolean has(List<ColumnBuilder.Layer> layers, Block block) {
        // Compares with the default state by identity, so a log lying on its side, with another
        // axis value, does not count as that block.
        return layers.stream().anyMatch(layer -> layer.state() == block.defaultBlockState());
    }

    /** Whether the server's real column holds the block anywhere from y 40 to 140. */
    private static boolean real(int x, int z, Block block) {
        // The shift floors negative coordinates too: x = -1 gives chunk -1, not 0.
        ChunkAccess chunk = SERVER.overworld().getChunk(x >> 4, z >> 4);
        for (int y = 40; y < 140; y++) {
            if (chunk.getBlockState(new BlockPos(x, y, z)).is(block)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void fullDetailForestTileHasTheReplayedTreesAndACoarserTileHashedOnes() {
        // The first tile from (-4096, -4096) whose opposite corners are both forest.
        int t = 0;
        // t walks a 128 x 128 grid of 64-block tiles row by row from (-4096, -4096): t % 128 picks
        // the column and t / 128 the row, and -4033 is the tile's far corner 63 blocks on. For
        // example, t = 130 gives the tile at (-3968, -4032). The loop has no limit, so it runs
        // until such a tile turns up.
        while (!BUILDER.sampler().biome(-4096 + t % 128 * 64, 64, -4096 + t / 128 * 64).is(Biomes.FOREST)
                || !BUILDER.sampler().biome(-4033 + t % 128 * 64, 64, -4033 + t / 128 * 64).is(Biomes.FOREST)) {
            t++;
        }
        int minX = -4096 + t % 128 * 64;
        int minZ = -4096 + t / 128 * 64;
        List<List<ColumnBuilder.Layer>> columns = tile(minX, minZ, 1);
        // Slots 0 and 1 count tile columns with oak logs and those of them that also hold logs on
        // the server; slots 2 and 3 do the same for oak leaves.
        int[] matches = new int[4];
        for (int k = 0; k < columns.size(); k++) {
            for (Block block : new Block[] {Blocks.OAK_LOG, Blocks.OAK_LEAVES}) {
                int kind = block == Blocks.OAK_LOG ? 0 : 2;
                boolean ours = has(columns.get(k), block);
                matches[kind] += ours ? 1 : 0;
                // The && skips loading the server chunk where the tile lacks the block; at spacing
                // 1, k % 64 and k / 64 are block offsets.
                matches[kind + 1] += ours && real(minX + k % 64, minZ + k / 64, block) ? 1 : 0;
            }
        }
        // Integer division rounds the 90 percent down, so 25 log columns need 22 confirmed ones;
        // more than 20 columns are required so that a tile with almost no trees cannot pass.
        assertTrue(matches[0] > 20 && matches[1] >= matches[0] * 9 / 10, "logs where the real trees stand " + matches[1] + "/" + matches[0]);
        assertTrue(matches[3] >= matches[2] * 9 / 10, "leaves where the real trees have them " + matches[3] + "/" + matches[2]);

        // Spacing 2 spans 128 blocks from the same corner, with one column on every second block.
        List<List<ColumnBuilder.Layer>> coarse = tile(minX, minZ, 2);
        for (int k = 0; k < coarse.size(); k++) {
            int x = minX + k % 64 * 2;
            int z = minZ + k / 64 * 2;
            FakeTrees.Canopy canopy = FakeTrees.at(0L, x, z, 2, BiomeLook.of(BUILDER.sampler().biome(x, 64, z)));
            // Water columns are left out, so only dry columns must agree with the hash.
            if (!has(coarse.get(k), Blocks.WATER)) {
                boolean leaves = coarse.get(k).stream().anyMatch(layer -> layer.state().is(BlockTags.LEAVES));
                // Any block in the leaves tag counts here, not only oak, and a column must have
                // leaves exactly when FakeTrees gives a canopy.
                assertEquals(canopy != null, leaves, "hashed tree at " + x + "," + z);
            }
        }
    }

    @Test
    void lakeColumnHoldsTheLakesFluidWhereTheRealLakeIs() {
        RealLakes lakes = new RealLakes(generator(MultiNoiseBiomeSource.overworld(ACCESS.lookupOrThrow(Registries.BIOME))),
            BUILDER.sampler(), 0L, ACCESS, OVERWORLD);
        // Lakes are planned on the same 64 x 64 grid at spacing 16 as the tile built below, so
        // plan index k matches tile index k. If no slot holds a lake, k runs past the array and
        // the test fails with an exception.
        RealLakes.Lake[] plan = lakes.plan(-1024, -1024, 16, 64);
        int k = 0;
        while (plan[k] == null) {
            k++;
        }
        RealLakes.Lake lake = plan[k];
        List<ColumnBuilder.Layer> column = tile(-1024, -1024, 16).get(k);
        int minY = OVERWORLD.minY();
        // Layer heights count from the dimension's minY, so with minY -64 a lake from y 58 to 63
        // becomes the span 122 to 127.
        assertTrue(column.contains(new ColumnBuilder.Layer(Blocks.WATER.defaultBlockState(), 15, lake.bottom() - minY, lake.top() - minY)));
        // The topmost layer must be air starting right at the lake's top, so nothing is stacked
        // above the water.
        assertTrue(column.getLast().state().isAir() && column.getLast().bottom() == lake.top() - minY);
        int x = -1024 + k % 64 * 16;
        int z = -1024 + k / 64 * 16;
        // The lake's top is exclusive, so the server's water is checked one block below it.
        assertTrue(SERVER.overworld().getChunk(x >> 4, z >> 4).getBlockState(new BlockPos(x, lake.top() - 1, z)).is(Blocks.WATER));
    }

    @Test
    void featureThatThrowsIsCountedOncePerReplayedChunk() {
        // Placing this feature always throws, so every replayed chunk in which it runs yields one
        // failure.
        Feature<SimpleBlockConfiguration> broken = new Feature<>() {
            @Override
            public boolean place(FeaturePlaceContext<SimpleBlockConfiguration> context) {
                throw new IllegalStateException("broken feature");
            }
        };
        PlacedFeature placed = new PlacedFeature(Holder.direct(
            new ConfiguredFeature<>(broken, new SimpleBlockConfiguration(BlockStateProvider.simple(Blocks.DIRT)))), List.of());
        // One holder set per decoration step in enum order; only the vegetal step holds the broken
        // feature and the rest are empty.
        List<HolderSet<PlacedFeature>> steps = new ArrayList<>();
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            steps.add(step == GenerationStep.Decoration.VEGETAL_DECORATION
                ? HolderSet.direct(Holder.direct(placed)) : HolderSet.direct(List.of()));
        }
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        Biome plains = new Biome(0.8F, 0.4F, new BiomeGenerationSettings(steps, List.of()));
        // A fixed source makes every chunk plains, so every replayed chunk reaches the broken
        // feature.
        ColumnBuilder builder = builder(new FixedBiomeSource(biomes.register(Biomes.PLAINS, plains)));
        // The tile and its 12-block margin reach 6 x 6 chunks; coarser tiles replay nothing.
        assertEquals(36, builder.build(0, 0, 1, 64, (i, j, biome, layers) -> { }));
        assertEquals(0, builder.build(0, 0, 2, 64, (i, j, biome, layers) -> { }));
    }
}
