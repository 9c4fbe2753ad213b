/*
 * Builds real noise-based overworld and nether column builders from vanilla registries at seed 0.
 * It checks that structures reach the tile layers at several spacings, that adapted ground meets
 * the tile surface, that the prefetch claims areas and stops as expected, and that VirtualLevels
 * recognises its proxies. find picks a structure by name from a ±600-block area. column builds the
 * single 64-wide tile holding a block column and returns that column's layers, and carries looks
 * for a block's default state among them. BUILDER is shared by the tests that use it.
 */
package com.galtaria.dhturbo.surface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.junit.jupiter.api.Test;

/** Structures on distant tiles of the stand-in world (seed 0), their prefetch, and the virtual level check. */
class RealStructuresTest {
    /**
     * Vanilla registries supply the biome and noise-settings lookups.
     */
    private static final RegistryAccess ACCESS = VanillaRegistries.create();
    /**
     * Read back through minY() in the adapting test to turn world heights into layer tops.
     */
    private static final DimensionType OVERWORLD = new DimensionType(true, false, -64, 384);
    private static final ColumnBuilder BUILDER = builder(
        MultiNoiseBiomeSource.overworld(ACCESS.lookupOrThrow(Registries.BIOME)), NoiseGeneratorSettings.OVERWORLD, OVERWORLD);

    private static ColumnBuilder builder(BiomeSource biomes, ResourceKey<NoiseGeneratorSettings> settings,
                                         DimensionType type) {
        NoiseBasedChunkGenerator generator = new NoiseBasedChunkGenerator(biomes,
            ACCESS.registryOrThrow(Registries.NOISE_SETTINGS).getHolderOrThrow(settings));
        // Seed 0, an identity transform and a fresh template manager.
        return new ColumnBuilder(generator, ACCESS, type, 0L, UnaryOperator.identity(), new StructureTemplateManager());
    }

    private static RealStructures.Built find(ColumnBuilder builder, String name) {
        // The first match wins; orElseThrow fails the test when no structure of that name lies in
        // the area.
        return builder.realStructures().around(-600, -600, 600, 600).stream()
            .filter(built -> built.name().equals(name)).findFirst().orElseThrow();
    }

    /** The layers of the tile column holding the block column, from a 64-wide tile at the given spacing. */
    private static List<ColumnBuilder.Layer> column(ColumnBuilder builder, int x, int z, int spacing) {
        int size = 64 * spacing;
        // floorDiv rounds negatives down: x = -5 at spacing 4 gives size 256, tile start -256 and
        // column index (-5 + 256) / 4 = 62.
        int minX = Math.floorDiv(x, size) * size;
        int minZ = Math.floorDiv(z, size) * size;
        List<List<ColumnBuilder.Layer>> found = new ArrayList<>();
        builder.build(minX, minZ, spacing, 64, (i, j, biome, layers) -> {
            // The callback fires once per tile column, and only the one covering (x, z) is kept;
            // getFirst fails if none matched.
            if (i == (x - minX) / spacing && j == (z - minZ) / spacing) {
                found.add(layers);
            }
        });
        return found.getFirst();
    }

    private static boolean carries(List<ColumnBuilder.Layer> layers, Block block) {
        // Identity comparison against the default state, so a variant with other properties does
        // not count.
        return layers.stream().anyMatch(layer -> layer.state() == block.defaultBlockState());
    }

    @Test
    void tileOverAStructureCarriesItsBlocksAtFineAndCoarseDetail() {
        RealStructures.Built house = find(BUILDER, "minecraft:house");
        RealStructures.Built monument = find(BUILDER, "minecraft:monument");
        // A builder of its own, so the coarse tiles come first and place structures coarsely, not from a full-detail cache.
        ColumnBuilder builder = builder(MultiNoiseBiomeSource.overworld(ACCESS.lookupOrThrow(Registries.BIOME)),
            NoiseGeneratorSettings.OVERWORLD, OVERWORLD);
        int x = house.box().getCenter().getX();
        int z = house.box().getCenter().getZ();
        // Each spacing builds its own tile through the same builder, from coarsest to finest.
        for (int spacing : new int[] {16, 8, 2, 1}) {
            assertTrue(carries(column(builder, x, z, spacing), Blocks.OAK_PLANKS), "house roof at spacing " + spacing);
        }
        // At spacing 32 the same column must carry no planks.
        assertFalse(carries(column(builder, x, z, 32), Blocks.OAK_PLANKS), "no structures above spacing 16");
        assertTrue(carries(column(builder, monument.box().getCenter().getX(), monument.box().getCenter().getZ(), 4),
            Blocks.PRISMARINE), "ocean monument");
    }

    @Test
    void fortressIsPlacedInTheProfiledNether() {
        // A nether builder with one fixed biome, nether noise settings and its own dimension type.
        ColumnBuilder nether = builder(new FixedBiomeSource(ACCESS.lookupOrThrow(Registries.BIOME).getOrThrow(Biomes.NETHER_WASTES)),
            NoiseGeneratorSettings.NETHER, new DimensionType(false, true, 0, 256));
        RealStructures.Built fortress = find(nether, "minecraft:fortress");
        assertTrue(carries(column(nether, fortress.box().getCenter().getX(), fortress.box().getCenter().getZ(), 1),
            Blocks.NETHER_BRICKS));
    }

    @Test
    void adaptingStructureChangesTheGroundAroundIt() {
        RealStructures.Built house = BUILDER.realStructures().around(-600, -600, 600, 600).stream()
            .filter(built -> built.name().equals("minecraft:house") && built.adaptedGround()).findFirst().orElseThrow();
        // A changed column outside the house and its yard: no structure block there, only the adapted ground.
        int x = Integer.MIN_VALUE;
        int z = 0;
        // The scan covers the house's box widened by 12 blocks on every side.
        for (int i = house.box().minX() - 12; i <= house.box().maxX() + 12; i++) {
            for (int j = house.box().minZ() - 12; j <= house.box().maxZ() + 12; j++) {
                // A null columnAt means no house blocks there, and a groundAt other than MIN_VALUE
                // means the ground was changed.
                if (house.columnAt(i, j) == null && house.groundAt(i, j) != Integer.MIN_VALUE) {
                    x = i;
                    z = j;
                }
            }
        }
        assertTrue(x != Integer.MIN_VALUE, "ground changed beside the house");
        int ground = house.groundAt(x, z);
        // With only this house in the list, groundFor returns its adapted height.
        assertEquals(ground, RealStructures.groundFor(List.of(house), x, z));
        // Layer tops count up from the dimension's min Y; with min Y -64, a ground of 70 gives top
        // 134.
        int top = ground - OVERWORLD.minY();
        // In the full-detail column, some layer that blocks motion must end exactly at that top.
        assertTrue(column(BUILDER, x, z, 1).stream().anyMatch(layer -> layer.top() == top && layer.state().blocksMotion()),
            "tile ground meets the adapted height");
    }

    @Test
    void prefetchClaimsTheNearestUnclaimedAreaFirstAndStopsOnClose() throws InterruptedException {
        RealStructures structures = builder(MultiNoiseBiomeSource.overworld(ACCESS.lookupOrThrow(Registries.BIOME)),
            NoiseGeneratorSettings.OVERWORLD, OVERWORLD).realStructures();
        AtomicBoolean once = new AtomicBoolean(true);
        AtomicBoolean present = new AtomicBoolean(false);
        // The player supplier returns (100, 100) on its first call and afterwards only while
        // present is set; the pool has three workers.
        StructurePrefetch prefetch = new StructurePrefetch(structures,
            () -> once.getAndSet(false) || present.get() ? List.of(new int[] {100, 100}) : List.of(), new ForkJoinPool(3));
        // The player's own area counts as done; the first unclaimed one of the next ring is (-1, -1).
        prefetch.covered(0, 0, 255, 255);
        // This request starts the prefetch; (100, 100) lies inside the area already marked
        // covered.
        prefetch.requested(0, 1);
        long deadline = System.currentTimeMillis() + 120_000;
        // Waits up to two minutes, in 20 ms steps, for the first area to finish.
        while (prefetch.areas() < 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, prefetch.areas());
        assertTrue(structures.prepared(-256, -256, -1, -1));
        // Marking an area covered only counts it as done; its structures were not prepared.
        assertFalse(structures.prepared(0, 0, 255, 255));

        // After close, a present player and a new request must not start another area within 1.5
        // seconds.
        prefetch.close();
        present.set(true);
        prefetch.requested(0, 1);
        Thread.sleep(1500);
        assertEquals(1, prefetch.areas());
    }

    @Test
    void virtualLevelsRecognisesOnlyVirtualLevelProxies() {
        Holder<Biome> plains = ACCESS.lookupOrThrow(Registries.BIOME).getOrThrow(Biomes.PLAINS);
        // A flat terrain with ground 64, grass on top and plains everywhere; solid, rock and fluid
        // keep their defaults.
        VirtualLevel level = new VirtualLevel(new VirtualLevel.Terrain() {
            @Override
            public int ground(int x, int z) {
                return 64;
            }

            @Override
            public BlockState top(int x, int z) {
                return Blocks.GRASS_BLOCK.defaultBlockState();
            }

            @Override
            public Holder<Biome> biome(int x, int y, int z) {
                return plains;
            }
        }, 0L, -64, 384, 63, ACCESS, OVERWORLD);
        assertNotNull(level.proxy);
        // Only the proxy counts; the next checks reject null, a plain object and the handler
        // itself.
        assertTrue(VirtualLevels.is(level.proxy));
        assertFalse(VirtualLevels.is(null));
        assertFalse(VirtualLevels.is(new Object()));
        assertFalse(VirtualLevels.is(level));
        // A WorldGenLevel proxy with some other handler is rejected too, so implementing the
        // interface is not enough.
        assertFalse(VirtualLevels.is(Proxy.newProxyInstance(WorldGenLevel.class.getClassLoader(),
            new Class<?>[] {WorldGenLevel.class}, (proxy, method, args) -> null)));
    }
}
