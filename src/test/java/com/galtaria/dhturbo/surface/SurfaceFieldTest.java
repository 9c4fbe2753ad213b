/*
 * Tests SurfaceSampler, SurfaceTile, GroundCover and ColumnBuilder against a
 * NoiseBasedChunkGenerator built from the vanilla registries on seed 7. Densities are compared
 * with the noise router at cell corners, and tile heights with the generator's ocean-floor base
 * height. Whole ColumnBuilder columns, given as contiguous layers, are checked against base
 * height, sea, snow, trees and ground cover in the overworld, and against the raw noise column in
 * the nether. Several tests change the global Config flags, so defaults restores them after each
 * test. runReturnsFromInsideThePool checks that nested SurfaceTile.run calls complete on
 * WorkerPool.
 */
package com.galtaria.dhturbo.surface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.dhturbo.Config;
import com.galtaria.dhturbo.dh.WorkerPool;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.UnaryOperator;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.RandomState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The surface field through ColumnBuilder on the stand-in world, and the rules sampler and tile rest on. */
class SurfaceFieldTest {
    private static final long SEED = 7L;
    private static final RegistryAccess ACCESS = VanillaRegistries.create();
    private static final NoiseBasedChunkGenerator OVERWORLD = new NoiseBasedChunkGenerator(
        MultiNoiseBiomeSource.overworld(ACCESS.lookupOrThrow(Registries.BIOME)), settings(NoiseGeneratorSettings.OVERWORLD));
    /**
     * Built from OVERWORLD's own settings and biome source with SEED, so its randomState holds the
     * same noise the generator comparisons read.
     */
    private static final SurfaceSampler SAMPLER = new SurfaceSampler(ACCESS, OVERWORLD.generatorSettings().value(),
        OVERWORLD.getBiomeSource(), SEED);
    /**
     * With minY -64, layer heights are world y + 64 and a full column ends at 384.
     */
    private static final DimensionType SKY = new DimensionType(true, false, -64, 384);

    private static Holder<NoiseGeneratorSettings> settings(ResourceKey<NoiseGeneratorSettings> key) {
        return ACCESS.registryOrThrow(Registries.NOISE_SETTINGS).getHolderOrThrow(key);
    }

    /**
     * OCEAN_FLOOR_WG gives the first y above the highest motion-blocking block, so sea water does
     * not raise it; the sampler's RandomState seeds the noise with SEED.
     */
    private static int baseHeight(int x, int z) {
        return OVERWORLD.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, LevelHeightAccessor.create(-64, 384),
            SAMPLER.randomState());
    }

    /**
     * Config values are static and outlive a test, so flags changed in one test would otherwise
     * carry into the next.
     */
    @AfterEach
    void defaults() {
        Config.REAL_TREES.set(true);
        Config.VANILLA_SURFACE.set(true);
        Config.FULL_RESOLUTION.set(false);
    }

    private static ColumnBuilder.Layer layerAt(List<ColumnBuilder.Layer> layers, int y) {
        // Layers cover half-open spans, so y belongs to the layer with bottom <= y < top;
        // orElseThrow fails the test for a y that no layer covers.
        return layers.stream().filter(l -> l.bottom() <= y && y < l.top()).findFirst().orElseThrow();
    }

    private static BlockState at(List<ColumnBuilder.Layer> layers, int y) {
        return layerAt(layers, y).state();
    }

    /** Checks runs fill 0 to top; returns the top of the highest solid run but ice and trees. */
    private static int ground(List<ColumnBuilder.Layer> layers, int top) {
        // Each layer must start where the previous one ended and be non-empty, and the last must
        // end at top. Water and air do not block motion, so a column of stone to 120, water to 127
        // and air above yields 120.
        int y = 0;
        int ground = 0;
        for (ColumnBuilder.Layer layer : layers) {
            assertEquals(y, layer.bottom());
            assertTrue(layer.top() > y);
            y = layer.top();
            BlockState s = layer.state();
            if (s.blocksMotion() && !s.is(BlockTags.LEAVES) && !s.is(BlockTags.LOGS) && !s.is(Blocks.ICE)) {
                ground = y;
            }
        }
        assertEquals(top, y);
        return ground;
    }

    @Test
    void splitDensitiesRecombineAtCellCorners() {
        // x and z are multiples of 4 and y is -64 plus a multiple of 8, the corners of the
        // overworld's 4 x 8 noise cells; k = 1 gives (-2652, -56, -3388).
        for (int k = 0; k < 40; k++) {
            int x = 4 * (k * 37 - 700), y = -64 + 8 * (k % 48), z = 4 * (k * 53 - 900);
            double expected = SAMPLER.randomState().router().finalDensity().compute(new DensityFunction.SinglePointContext(x, y, z));
            // realDensity followed by finalDensity splits the router's final density in two; the
            // recombined value, and density's own, must both equal it within 1e-12.
            assertEquals(expected, SAMPLER.finalDensity(SAMPLER.realDensity(x, y, z), x, y, z), 1e-12);
            assertEquals(expected, SAMPLER.density(x, y, z), 1e-12);
        }
    }

    @Test
    void tileHeightsAreTheFirstAirAboveTheDensity() {
        // Off the cell grid on purpose.
        SurfaceTile tile = SurfaceTile.generate(SAMPLER, -37, 91, 1, 24, 1);
        for (int j = 0; j < 24; j++) {
            for (int i = 0; i < 24; i++) {
                int real = baseHeight(-37 + i, 91 + j);
                // -37 and 91 are not multiples of the 4-block cell width, and tile column (i, j),
                // world (-37 + i, 91 + j), must still equal the generator's base height exactly;
                // surfaceHeight is held only to within 8 blocks.
                assertEquals(real, tile.height(i, j));
                assertTrue(Math.abs(SAMPLER.surfaceHeight(-37 + i, 91 + j, 63) - real) <= 8);
            }
        }
        // A point far outside the tile reads the same as corner (0, 0); (-14, 96) is column -14 +
        // 37 = 23 and row 96 - 91 = 5.
        assertEquals(tile.height(0, 0), tile.heightAt(-1000, -1000));
        assertEquals(tile.height(23, 5), tile.heightAt(-14, 96));
    }

    @Test
    void aPartialTopCellIsSolidWhereTheDensityIs() {
        // Solid everywhere, 100 blocks high in cells of 8: the top cell holds only 4 blocks.
        DensityFunction solid = DensityFunctions.constant(1.0);
        // minY 0 and height 100 give twelve full cells of 8 up to y 96, and a router of constant
        // 1.0 makes every block solid.
        var noise = new NoiseGeneratorSettings(new NoiseSettings(0, 100, 1, 2), Blocks.STONE.defaultBlockState(),
            Blocks.WATER.defaultBlockState(), new NoiseRouter(solid, solid, solid, solid, solid, solid, solid, solid), null, 0);
        var sampler = new SurfaceSampler(ACCESS, noise, OVERWORLD.getBiomeSource(), SEED);
        // Index 99, the top block of the partial cell, must be solid.
        assertTrue(new ProfileTerrain(sampler).tile(0, 0, 4, 1)[0][99]);
        // Height 100 is the first air above the top block at y 99, whether the last flag is left
        // out or passed as false.
        assertEquals(100, SurfaceTile.generate(sampler, 0, 0, 1, 1, 1).height(0, 0));
        assertEquals(100, SurfaceTile.generate(sampler, 0, 0, 1, 1, 1, false).height(0, 0));
    }

    @Test
    void groundCoverFlowersComeFromTheSurfaceBiome() {
        var biomes = ACCESS.registryOrThrow(Registries.BIOME);
        var plains = biomes.getHolderOrThrow(Biomes.PLAINS);
        var taiga = biomes.getHolderOrThrow(Biomes.TAIGA);
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        // A bounded search: with taiga's empty list cached for plains, no flower would ever come.
        int x = IntStream.range(0, 4096).filter(i -> {
            // Searches along z 0 at y 64 for the first x where the plains cover is neither short
            // grass nor fern, which is a flower; null cover is skipped.
            BlockState cover = GroundCover.at(SEED, i, 64, 0, plains, plains, grass);
            return cover != null && !cover.is(Blocks.SHORT_GRASS) && !cover.is(Blocks.FERN);
        }).findFirst().orElseThrow();
        // Taiga has no flowers, so its flower band falls through to grass at plains' densities.
        assertEquals(Blocks.SHORT_GRASS.defaultBlockState(), GroundCover.at(SEED, x, 64, 0, taiga, plains, grass));
    }

    @Test
    void runReturnsFromInsideThePool() throws Exception {
        // More builds than workers, each fanning out twice, as tiles in flight do.
        int outer = WorkerPool.get().getParallelism() + 1;
        AtomicInteger done = new AtomicInteger();
        var builds = new CompletableFuture<?>[outer];
        for (int b = 0; b < outer; b++) {
            builds[b] = CompletableFuture.runAsync(() -> SurfaceTile.run(List.of(
                () -> SurfaceTile.run(List.of(done::incrementAndGet, done::incrementAndGet)),
                done::incrementAndGet)), WorkerPool.get());
        }
        // With every worker busy on an outer build, the inner calls can finish only if run
        // completes them from inside the pool; otherwise the 30-second get fails the test.
        CompletableFuture.allOf(builds).get(30, TimeUnit.SECONDS);
        // Each build counts three: two in the inner run and one in the outer.
        assertEquals(3 * outer, done.get());
    }

    @Test
    void overworldTileThroughColumnBuilder() {
        // With real trees and vanilla surface off and full resolution on, every column's ground
        // must match the base height exactly.
        Config.REAL_TREES.set(false);
        Config.VANILLA_SURFACE.set(false);
        Config.FULL_RESOLUTION.set(true);
        ColumnBuilder builder = new ColumnBuilder(OVERWORLD, ACCESS, SKY, SEED, UnaryOperator.identity(), null);
        // Slots count open sea, frozen sea, land, badlands, snow layers and fake canopies; the
        // final assertion requires each case at least once.
        int[] seen = new int[6];
        for (int spacing : new int[] {32, 1}) {
            // Spacing 32 from -1024 spans 2048 blocks to reach many biomes; spacing 1 from 0
            // covers 64 blocks one by one.
            int minX = spacing == 1 ? 0 : -1024;
            builder.build(minX, minX, spacing, 64, (i, j, biome, layers) -> {
                int x = minX + i * spacing;
                int z = minX + j * spacing;
                int ground = baseHeight(x, z);
                assertEquals(ground + 64, ground(layers, 384));
                var look = BiomeLook.of(biome);
                // Below 63 the column is sea; layer ground + 63 is its top solid block, lit 15
                // minus the depth, so ground 55 gives 7 and ground 48 or lower gives 0.
                if (ground < 63) {
                    assertEquals(Math.max(0, 15 - (63 - ground)), layerAt(layers, ground + 63).skyLight());
                    assertEquals(look.underwater(), at(layers, ground + 63));
                    boolean frozen = biome.value().coldEnoughToSnow(new BlockPos(x, 63, z));
                    seen[frozen ? 1 : 0]++;
                    // Layer 126 is world y 62, the top water block, which must be ice where y 63
                    // is cold enough to snow.
                    assertEquals(frozen ? Blocks.ICE : Blocks.WATER, at(layers, 126).getBlock());
                    return;
                }
                // The surface block, one below the first layer above the ground.
                BlockState top = at(layers, ground + 63);
                boolean badlands = biome.is(BiomeTags.IS_BADLANDS);
                seen[badlands ? 3 : 2]++;
                // A badlands column must show terracotta three blocks below its surface block.
                assertTrue(!badlands || at(layers, ground + 60).is(BlockTags.TERRACOTTA));
                var canopy = FakeTrees.at(SEED, x, z, spacing, look);
                // The test expects a canopy to take precedence over a snow layer, and a snow layer
                // over ground cover.
                if (canopy != null) {
                    seen[5]++;
                    // Only canopies whose leaves reach above offset 0 are checked, at their lowest
                    // offset, raised to 0 so it is never below the first block over the ground.
                    if (canopy.leavesTop() > Math.max(0, canopy.leavesBottom())) {
                        assertEquals(canopy.leaves(), at(layers, ground + 64 + Math.max(0, canopy.leavesBottom())));
                    }
                } else if (SurfaceDetail.snowLayerOn(biome, top, x, ground, z)) {
                    seen[4]++;
                    assertEquals(Blocks.SNOW.defaultBlockState(), at(layers, ground + 64));
                } else {
                    BlockState plant = GroundCover.at(SEED, x, ground, z, biome, biome, top);
                    // Without cover, the first block above the ground must be air.
                    assertEquals(plant == null ? Blocks.AIR.defaultBlockState() : plant, at(layers, ground + 64));
                }
            });
        }
        assertTrue(Arrays.stream(seen).allMatch(n -> n > 0), Arrays.toString(seen));

        // Every other column searched: a quarter exact, the rest blended.
        Config.FULL_RESOLUTION.set(false);
        Config.VANILLA_SURFACE.set(true);
        AtomicInteger exact = new AtomicInteger();
        // Columns at world (4i, 4j) count as exact when their ground lies within one block of the
        // base height.
        new ColumnBuilder(OVERWORLD, ACCESS, SKY, SEED, UnaryOperator.identity(), null).build(0, 0, 4, 64, (i, j, biome, layers) ->
            exact.addAndGet(Math.abs(ground(layers, 384) - 64 - baseHeight(i * 4, j * 4)) <= 1 ? 1 : 0));
        // 64 * 64 / 5 is 819, a fifth of the 4096 columns, which leaves slack below the quarter
        // expected.
        assertTrue(exact.get() >= 64 * 64 / 5, exact.toString());
    }

    @Test
    void netherTileThroughColumnBuilder() {
        var wastes = ACCESS.registryOrThrow(Registries.BIOME).getHolderOrThrow(Biomes.NETHER_WASTES);
        var nether = new NoiseBasedChunkGenerator(new FixedBiomeSource(wastes), settings(NoiseGeneratorSettings.NETHER));
        // Made from the nether settings and SEED, so getBaseColumn below reads the noise the
        // builder is expected to use.
        RandomState noise = RandomState.create(nether.generatorSettings().value(), ACCESS.lookupOrThrow(Registries.NOISE), SEED);
        for (boolean vanilla : new boolean[] {false, true}) {
            Config.VANILLA_SURFACE.set(vanilla);
            // With minY 0 and height 256, layer heights equal world y.
            new ColumnBuilder(nether, ACCESS, new DimensionType(false, true, 0, 256), SEED, UnaryOperator.identity(), null)
                .build(-40, 24, 3, 16, (i, j, biome, layers) -> {
                // Without rules the column ends with the noise range, 128.
                int top = vanilla ? 256 : 128;
                ground(layers, top);
                assertEquals(wastes, biome);
                // Column (i, j) is world (-40 + 3i, 24 + 3j) at spacing 3.
                NoiseColumn real = nether.getBaseColumn(-40 + 3 * i, 24 + 3 * j, LevelHeightAccessor.create(0, 256), noise);
                for (int y = 0; y < top; y++) {
                    ColumnBuilder.Layer ours = layerAt(layers, y);
                    // Rules repaint solid blocks; without them each block is the noise's.
                    assertEquals(vanilla ? real.getBlock(y).blocksMotion() : real.getBlock(y),
                        vanilla ? ours.state().blocksMotion() : ours.state(), "y " + y);
                    // In both modes every block must carry sky light 0.
                    assertEquals(0, ours.skyLight());
                }
            });
        }
    }
}
