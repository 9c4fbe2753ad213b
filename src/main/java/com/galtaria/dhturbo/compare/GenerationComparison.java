/*
 * Checks the game's far terrain builder against real chunk generation after the server starts,
 * when the dhturbo.compare system property is set. In the overworld it loads random 2x2-chunk
 * areas and runs ColumnBuilder over each of them at every requested column spacing. Each built
 * column is matched with the real chunk's surface, and the differences are tallied in one Stats
 * per spacing. Other noise dimensions get a block-by-block solidity comparison in compareProfiles
 * instead. Every path ends with compareStructures on the same builder. The assembled lines are
 * written to dhturbo-compare.txt, echoed to the log, and the server can then be halted.
 */
package com.galtaria.dhturbo.compare;

import com.galtaria.dhturbo.DhTurbo;
import com.galtaria.dhturbo.surface.ColumnBuilder;
import com.galtaria.dhturbo.surface.RealStructures;
import com.galtaria.dhturbo.surface.SurfaceSampler;
import com.galtaria.dhturbo.surface.SurfaceTile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Compares our far fake generation with real chunk generation. Enabled with -Ddhturbo.compare,
 * runs when the server has started and writes a report to the server directory.
 */
public final class GenerationComparison {

    /**
     * Side length, in chunks, of each sampled square: 2 gives 32x32-block areas and a four-entry
     * chunk array indexed cx + cz * AREA_CHUNKS.
     */
    private static final int AREA_CHUNKS = 2;
    /**
     * Sampled block coordinates start in [-20000, 20000) on each axis before they are aligned down
     * to chunk or tile boundaries.
     */
    private static final int RANGE = 20_000;
    /**
     * At most this many example lines are kept for each real -> ours kind pair in Stats.examples.
     */
    private static final int EXAMPLES = 6;

    private GenerationComparison() {
    }

    public static void registerIfRequested() {
        if (System.getProperty("dhturbo.compare") != null) {
            NeoForge.EVENT_BUS.register(GenerationComparison.class);
        }
    }

    /**
     * Runs once the server has started and picks between the horizon benchmark and the comparison.
     * It writes and logs the resulting report, then optionally halts the server.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // The enabling property also carries the area count. Integer.getInteger falls back to 48
        // when the value is not a parseable integer, for example a bare -Ddhturbo.compare.
        int areas = Integer.getInteger("dhturbo.compare", 48);
        try {
            // With a horizon set, run the horizon benchmark instead of the comparison
            int horizon = Integer.getInteger("dhturbo.compare.horizon", 0);
            List<String> report;
            if (horizon > 0) {
                // When the benchmark runs, it supplies the entire report, so no column, profile or
                // structure lines are produced.
                report = HorizonBenchmark.run(server.overworld(), horizon, 3);
            } else {
                // The result is copied into an ArrayList because compare can return an immutable
                // List.of, and addAll on that list would throw.
                report = new ArrayList<>(compare(server.overworld(), areas));
                // Every other dimension goes through the profile comparison
                for (ServerLevel level : server.getAllLevels()) {
                    if (level != server.overworld()) {
                        // Each other dimension gets a quarter of the areas, with a floor of 4; 48
                        // gives 12 and 10 gives 4. compareProfiles returns an empty list for
                        // dimensions it skips, so they add no lines.
                        report.addAll(compareProfiles(level, Math.max(4, areas / 4)));
                    }
                }
            }
            // Files.write with no options creates or truncates, so each run replaces the previous
            // report.
            Path file = server.getServerDirectory().resolve("dhturbo-compare.txt");
            Files.write(file, report);
            report.forEach(line -> DhTurbo.LOGGER.info("[compare] {}", line));
            DhTurbo.LOGGER.info("[compare] report written to {}", file.toAbsolutePath());
        } catch (IOException | RuntimeException e) {
            DhTurbo.LOGGER.error("[compare] comparison failed", e);
        }
        // Stop the server afterwards when asked to
        if (Boolean.getBoolean("dhturbo.compare.exit")) {
            // Reached whether or not the comparison failed, so an unattended run with the exit
            // flag set always stops the server.
            server.halt(false);
        }
    }

    /** What one column looks like: top block, its kind and height, and what stands on it. */
    private record Surface(String kind, Block block, int height, boolean tree, boolean plant, boolean snowLayer) {
        /** Does this column end up looking snowy: a snow layer or a snow block on top. */
        boolean white() {
            // Covers both a snow layer resting on the ground and a top block whose kind is "snow":
            // a snow block, powder snow or a snow layer.
            return snowLayer || kind.equals("snow");
        }
    }

    /**
     * Compares the overworld surface column by column at each requested spacing. It then appends
     * build timings, an optional surface rule timing, probe dumps and the structure comparison.
     */
    private static List<String> compare(ServerLevel level, int areas) {
        // The pattern binding makes the generator available for the builder and the probes' base
        // height lookup. A non-noise overworld yields a one-line immutable list.
        if (!(level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator generator)) {
            return List.of("The overworld does not use a noise generator: nothing to compare");
        }
        ColumnBuilder builder = new ColumnBuilder(generator, level.registryAccess(), level.dimensionType(),
                level.getSeed(), UnaryOperator.identity(), level.getStructureManager());
        // Our layers are relative to the bottom of the world: ours() adds minY to a layer top to
        // get a world y.
        int minY = level.getMinBuildHeight();
        // Resolutions to compare, separated by commas
        int[] spacings = Arrays.stream(System.getProperty("dhturbo.compare.spacings", "1,4").split(","))
                .mapToInt(s -> Integer.parseInt(s.trim())).toArray();
        // One accumulator per entry of dhturbo.compare.spacings (default "1,4"), in the same
        // order. stats[0] also collects the probe lines.
        Stats[] stats = new Stats[spacings.length];
        for (int s = 0; s < stats.length; s++) {
            stats[s] = new Stats();
        }
        // Seeded from the world seed mixed with a fixed constant, so the same seed samples the
        // same areas on every run. It uses a different sequence from the timing loop below.
        Random random = new Random(level.getSeed() ^ 0xC0FFEEL);
        long start = System.nanoTime();

        for (int a = 0; a < areas; a++) {
            // Subtraction binds tighter than >>, so this is (n - RANGE) >> 4, a floor division by
            // 16. For example, n = 5 gives -19995 >> 4 = -1250, the chunk that contains block
            // -19995.
            int baseChunkX = random.nextInt(RANGE * 2) - RANGE >> 4;
            int baseChunkZ = random.nextInt(RANGE * 2) - RANGE >> 4;
            // Load the real chunks first so that the comparison sees their generated terrain
            ChunkAccess[] around = new ChunkAccess[AREA_CHUNKS * AREA_CHUNKS];
            // Each real chunk is fetched through the level before building, so its terrain,
            // features and structures are fully generated when columns are read.
            for (int cx = 0; cx < AREA_CHUNKS; cx++) {
                for (int cz = 0; cz < AREA_CHUNKS; cz++) {
                    around[cx + cz * AREA_CHUNKS] = level.getChunk(baseChunkX + cx, baseChunkZ + cz);
                }
            }
            int baseX = baseChunkX << 4;
            int baseZ = baseChunkZ << 4;
            // Our build at each resolution, compared column by column with the real chunks
            for (int s = 0; s < spacings.length; s++) {
                int spacing = spacings[s];
                Stats sink = stats[s];
                // The grid has 32 / spacing columns per side: spacing 4 samples an 8x8 grid at
                // block offsets 0, 4, ... 28, and spacing 1 samples all 32x32. The callback gets
                // grid indices, our biome and our layers for each column.
                builder.build(baseX, baseZ, spacing, (AREA_CHUNKS * 16) / spacing, (i, j, biome, layers) -> {
                    int x = baseX + i * spacing;
                    int z = baseZ + j * spacing;
                    // The block offset from the area origin selects the chunk. For example, i = 5
                    // at spacing 4 is offset 20, which is chunk 1 on that axis.
                    ChunkAccess chunk = around[((x - baseX) >> 4) + ((z - baseZ) >> 4) * AREA_CHUNKS];
                    Surface real = real(level, chunk, x, z);
                    Surface ours = ours(layers, minY);
                    // The real biome is read at the real surface height, while our biome is
                    // whatever the builder reported for that column.
                    Holder<Biome> realBiome = level.getBiome(new BlockPos(x, real.height, z));
                    sink.add(x, z, real, ours, realBiome, biome);
                });
            }
        }

        List<String> report = new ArrayList<>();

        // How long a build takes, averaged over fresh areas at each resolution
        StringBuilder timings = new StringBuilder("Build time per 64x64 tile:");
        // For each spacing, the tile origin, a multiple of 64, is multiplied by the spacing, so
        // spacing 4 builds tiles 256 blocks wide. The empty callback limits the measurement to the
        // build itself.
        for (int spacing : spacings) {
            // Reseeded for every spacing, so each resolution is timed on the same sequence of tile
            // positions.
            Random timeRandom = new Random(level.getSeed());
            long totalNanos = 0;
            for (int a = 0; a < areas; a++) {
                // & ~63 rounds down to a multiple of 64 in two's complement, so -100 becomes -128.
                int tileX = (timeRandom.nextInt(RANGE * 2) - RANGE) & ~63;
                int tileZ = (timeRandom.nextInt(RANGE * 2) - RANGE) & ~63;
                long t0 = System.nanoTime();
                builder.build(tileX * spacing, tileZ * spacing, spacing, 64, (i, j, biome, layers) -> {});
                totalNanos += System.nanoTime() - t0;
            }
            // Math.max(1, areas) keeps the average at 0 instead of NaN when areas is 0.
            timings.append(String.format(Locale.ROOT, " spacing %d %.1f ms", spacing, totalNanos / 1e6 / Math.max(1, areas)));
        }
        report.add(timings.toString());

        // Average time of one surface rule pass
        if (builder.vanillaSurface() != null) {
            // Times 100 surface rule passes at x = 0, 64, ... 6336 with a height function that
            // answers 64 for every column, and reports the mean per pass.
            long t0 = System.nanoTime();
            for (int n = 0; n < 100; n++) {
                builder.vanillaSurface().pass(n * 64, 0, (x, z) -> 64, true);
            }
            report.add(String.format(Locale.ROOT, "Surface rule pass setup: %.2f ms",
                    (System.nanoTime() - t0) / 1e6 / 100.0));
        }

        // Specific columns, given as x,z pairs separated by semicolons: real blocks around the
        // top, biome and light, then densities and heights next to ours
        for (String probe : System.getProperty("dhturbo.compare.probe", "").split(";")) {
            // An empty property splits to a single "" element, which is skipped here. A pair
            // without a comma throws ArrayIndexOutOfBoundsException, which is caught in
            // onServerStarted.
            if (probe.isBlank()) {
                continue;
            }
            String[] xz = probe.split(",");
            int x = Integer.parseInt(xz[0].trim());
            int z = Integer.parseInt(xz[1].trim());
            ChunkAccess chunk = level.getChunk(x >> 4, z >> 4);
            // top is one above the highest motion-blocking block, ignoring leaves, and seven
            // blocks from top + 3 down to top - 3 are printed.
            int top = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15) + 1;
            StringBuilder line = new StringBuilder("Probe " + x + " " + z + ":");
            for (int y = top + 3; y >= top - 3; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                line.append(' ').append(y).append('=').append(Stats.id(chunk.getBlockState(pos).getBlock()));
            }
            BlockPos at = new BlockPos(x, top, z);
            line.append(String.format(Locale.ROOT, " | biome %s, cold %b, block light %d, sky light %d",
                    Stats.name(level.getBiome(at)), level.getBiome(at).value().coldEnoughToSnow(at),
                    level.getBrightness(LightLayer.BLOCK, at),
                    level.getBrightness(LightLayer.SKY, at)));
            // Probe lines go into stats[0] because Stats.report prints probes first, so they
            // appear at the head of the first spacing's section.
            stats[0].probes.add(line.toString());

            // Densities along the column: vanilla, vanilla with column caching, and our sampler
            DensityFunction vanilla = level.getChunkSource().randomState().router().finalDensity();
            DensityFunction cached = SurfaceSampler.columnCached(vanilla);
            StringBuilder densities = new StringBuilder("  densities (vanilla / vanilla cached / ours):");
            // The density loops step by this cell height, so it has to be positive or they never
            // end.
            int cellHeight = builder.sampler().cellHeight();
            // The start is aligned down to the cell grid measured from minY. For example, minY
            // -64, cell height 8 and top 70 give floorDiv(110, 8) * 8 - 64 = 40, so y runs 40, 48,
            // ... 80.
            for (int y = Math.floorDiv(top - 24 - minY, cellHeight) * cellHeight + minY; y <= top + 16; y += cellHeight) {
                var ctx = new DensityFunction.SinglePointContext(x, y, z);
                densities.append(String.format(Locale.ROOT, " y%d %.3f/%.3f/%.3f", y,
                        vanilla.compute(ctx), cached.compute(ctx), builder.sampler().density(x, y, z)));
            }
            // Vanilla's OCEAN_FLOOR_WG base height is shown next to our sampler's surface height
            // for the column, which is also passed the real top.
            densities.append(" | vanilla height ").append(
                    generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, level.getChunkSource().randomState()))
                    .append(", ours ").append(builder.sampler().surfaceHeight(x, z, top));
            stats[0].probes.add(densities.toString());

            // The corners of the 4x4 cell around the column: our density with caves next to
            // vanilla's interpolated density, then the heights of a tile built around them
            DensityFunction vanillaInner = SurfaceSampler
                    .columnCached(SurfaceSampler.interpolated(vanilla).getFirst());
            // & ~3 aligns down to the 4-block cell, so x = -7 gives -8; the four corners are then
            // at +0 and +4 on each axis.
            int regionX = x & ~3;
            int regionZ = z & ~3;
            StringBuilder bothOursAndVanilla = new StringBuilder("  corners (ours with caves / vanilla interpolated):");
            for (int[] corner : new int[][]{{regionX, regionZ}, {regionX + 4, regionZ}, {regionX, regionZ + 4}, {regionX + 4, regionZ + 4}}) {
                bothOursAndVanilla.append(" [").append(corner[0]).append(',').append(corner[1]).append(']');
                // A narrower window than the density dump above: from 12 below top to 8 above, on
                // the same cell-aligned grid.
                for (int y = Math.floorDiv(top - 12 - minY, cellHeight) * cellHeight + minY; y <= top + 8; y += cellHeight) {
                    var ctx = new DensityFunction.SinglePointContext(corner[0], y, corner[1]);
                    bothOursAndVanilla.append(String.format(Locale.ROOT, " y%d %.4f/%.4f", y,
                            builder.sampler().realDensity(corner[0], y, corner[1]), vanillaInner.compute(ctx)));
                }
            }
            // The tile is anchored 8 blocks before the cell on both axes. heightAt then reads the
            // probed column and each corner from this one tile.
            SurfaceTile tile = SurfaceTile.generate(builder.sampler(), regionX - 8, regionZ - 8, 1, 21, 1);
            bothOursAndVanilla.append(" | tile height ").append(tile.heightAt(x, z)).append(", corner heights");
            for (int[] corner : new int[][]{{regionX, regionZ}, {regionX + 4, regionZ}, {regionX, regionZ + 4}, {regionX + 4, regionZ + 4}}) {
                bothOursAndVanilla.append(' ').append(tile.heightAt(corner[0], corner[1]));
            }
            stats[0].probes.add(bothOursAndVanilla.toString());
        }

        // The elapsed time runs from before area sampling, so it also includes the timing loops
        // and probes. This line follows the timings line in the report.
        report.add(String.format(Locale.ROOT, "Seed %d, %d areas of %dx%d chunks, %.1f s",
                level.getSeed(), areas, AREA_CHUNKS, AREA_CHUNKS, (System.nanoTime() - start) / 1e9));

        for (int s = 0; s < spacings.length; s++) {
            report.add("");
            // Each spacing gets its own section. columns counts every column sampled at that
            // spacing, tree columns included.
            report.add(String.format(Locale.ROOT, "===== Columns %d block(s) wide: %d columns =====", spacings[s], stats[s].columns));
            stats[s].report(report);
        }
        // The structure comparison runs once, with the exact builder used for the column
        // comparison.
        report.addAll(compareStructures(level, builder));
        return report;
    }

    /**
     * Compares our structure columns with the real structures near the origin, for the exact
     * build and, outside profiled dimensions, for a coarse build every 4th column. Real starts
     * near the compared ones that our build does not carry are listed.
     */
    private static List<String> compareStructures(ServerLevel level, ColumnBuilder builder) {
        // A null result is reported as structures being off or absent, and no further work is
        // done.
        RealStructures real = builder.realStructures();
        if (real == null) {
            return List.of("Structures: off or none in this world");
        }
        // range bounds the square around the origin, in blocks, on both axes; limit caps how many
        // structures are compared in detail.
        int range = Integer.getInteger("dhturbo.compare.structureRange", 2500);
        int limit = Integer.getInteger("dhturbo.compare.structures", 12);

        // Our structure starts near the origin
        long t0 = System.nanoTime();
        // Copied into an ArrayList so it can be sorted. surveyMillis covers only this call.
        List<RealStructures.Built> all =
                new ArrayList<>(real.around(-range, -range, range, range));
        long surveyMillis = (System.nanoTime() - t0) / 1_000_000;

        // One example of each distinct kind first, then the rest nearest first
        all.sort(Comparator.comparingLong(b -> Math.abs((long) b.startChunk().x) + Math.abs((long) b.startChunk().z)));
        // The sort above orders starts by Manhattan distance of their start chunk from the origin.
        // The casts to long come before Math.abs, so an extreme int coordinate cannot stay
        // negative.
        List<RealStructures.Built> structures = new ArrayList<>();
        Set<String> pickedNames = new HashSet<>();
        // First pass: the nearest structure of each name. Once the limit is reached, the
        // short-circuit stops calling pickedNames.add, so the "kinds" count in the summary is at
        // most limit.
        for (var structure : all) {
            if (structures.size() < limit && pickedNames.add(structure.name())) {
                structures.add(structure);
            }
        }
        // Second pass: fills the remaining slots nearest first, skipping entries the first pass
        // already took.
        for (var structure : all) {
            if (structures.size() < limit && !structures.contains(structure)) {
                structures.add(structure);
            }
        }

        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        Set<String> ourStartKeys = new HashSet<>();
        for (var structure : all) {
            ourStartKeys.add(structure.name() + " " + structure.startChunk());
        }
        // Outside profiled dimensions, a second builder for the coarse comparison
        boolean profiled = ColumnBuilder.profiled(level.dimensionType());
        // Only non-profiled dimensions get a second, independent builder. Its structures are used
        // for the every-4th-column comparison, and a null here turns that comparison off.
        RealStructures coarseReal = profiled ? null
                : new ColumnBuilder((NoiseBasedChunkGenerator) level.getChunkSource().getGenerator(),
                        level.registryAccess(), level.dimensionType(), level.getSeed(),
                        UnaryOperator.identity(), level.getStructureManager()).realStructures();
        // The coarse and exact-at-coarse counters run across all structures. Per-structure shares
        // are taken from their growth during one iteration.
        long coarseColumns = 0, coarseTopNear = 0, coarseBlockEqual = 0, exactTopNear = 0;
        List<String> structureLines = new ArrayList<>();
        Set<String> missingKinds = new HashSet<>();
        int starts = 0, boxesExact = 0;
        long columns = 0, topExact = 0, topNear = 0, blockEqual = 0;
        for (var structure : structures) {
            BoundingBox box = structure.box();
            // Starts that exist but that our build does not carry within the compared range
            for (int chunkX = box.minX() >> 4; chunkX <= box.maxX() >> 4; chunkX++) {
                for (int chunkZ = box.minZ() >> 4; chunkZ <= box.maxZ() >> 4; chunkZ++) {
                    ChunkAccess chunk = level.getChunk(chunkX, chunkZ);
                    for (var entry : chunk.getAllStarts().entrySet()) {
                        StructureStart start = entry.getValue();
                        String key = registry.getKey(entry.getKey()) + " " + start.getChunkPos();
                        // Skipped: invalid starts, starts outside the surface structure step in
                        // non-profiled dimensions, and starts whose chunk origin block lies more
                        // than range from the origin on either axis.
                        if (!start.isValid() || (!profiled
                                && entry.getKey().step() != GenerationStep.Decoration.SURFACE_STRUCTURES)
                                || Math.abs(start.getChunkPos().x << 4) > range
                                || Math.abs(start.getChunkPos().z << 4) > range) {
                            continue;
                        }
                        // The set holds name-plus-chunk keys, so a start seen from several
                        // overlapping boxes is listed once.
                        if (!ourStartKeys.contains(key)) {
                            missingKinds.add(key);
                        }
                    }
                }
            }

            // An unknown name makes the registry lookup null. The start then counts as absent and
            // the box as different.
            Structure structureType = registry.get(ResourceLocation.parse(structure.name()));
            StructureStart realStart = structureType == null ? null
                    : level.getChunk(structure.startChunk().x, structure.startChunk().z).getStartForStructure(structureType);
            boolean realStartPresent = realStart != null && realStart.isValid();
            // Only the horizontal extents are compared; the y ranges are printed but not checked.
            boolean boxesSame = realStartPresent
                    && realStart.getBoundingBox().minX() == box.minX() && realStart.getBoundingBox().maxX() == box.maxX()
                    && realStart.getBoundingBox().minZ() == box.minZ() && realStart.getBoundingBox().maxZ() == box.maxZ();
            starts += realStartPresent ? 1 : 0;
            boxesExact += boxesSame ? 1 : 0;

            // Our top solid block and its height against the real world's
            long structureColumns = 0, structureExact = 0, structureBlockEqual = 0;
            List<String> mismatches = new ArrayList<>();
            for (int x = box.minX(); x <= box.maxX(); x++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    var ourColumn = structure.columnAt(x, z);
                    // Columns our build has no data for, or marks with a top of Integer.MIN_VALUE,
                    // are left out of every count.
                    if (ourColumn == null || ourColumn.top() == Integer.MIN_VALUE) {
                        continue;
                    }
                    // In profiled dimensions the unit is a placed block, not a column. A match
                    // raises the exact, block and near counters together, so the three percentages
                    // in the profiled summary come out equal.
                    if (profiled) {
                        // Profiled dimensions: every placed block is compared with the real one
                        ChunkAccess chunk = level.getChunk(x >> 4, z >> 4);
                        for (int segment = 0; segment < ourColumn.states().length; segment++) {
                            BlockState shouldBe = ourColumn.states()[segment];
                            if (shouldBe.isAir()) {
                                continue;
                            }
                            // Segment bounds are half-open: blocks from bottoms[segment] up to
                            // tops[segment] - 1.
                            for (int y = ourColumn.bottoms()[segment]; y < ourColumn.tops()[segment]; y++) {
                                BlockState realBlock = chunk.getBlockState(new BlockPos(x, y, z));
                                structureColumns++;
                                if (realBlock.getBlock() == shouldBe.getBlock()) {
                                    structureExact++;
                                    structureBlockEqual++;
                                    topNear++;
                                } else if (mismatches.size() < 3) {
                                    mismatches.add(x + " " + y + " " + z + ": ours "
                                            + BuiltInRegistries.BLOCK.getKey(shouldBe.getBlock()).getPath()
                                            + ", real " + BuiltInRegistries.BLOCK.getKey(realBlock.getBlock()).getPath());
                                }
                            }
                        }
                        // Profiled columns have no top comparison, so the rest of the loop body is
                        // skipped.
                        continue;
                    }
                    int ourTop = Integer.MIN_VALUE;
                    BlockState ourState = null;
                    // Our top is taken from the highest segment that is not air, liquid or a snow
                    // layer, the same rule as topOf, with tops[slot] as the y just above it.
                    for (int slot = ourColumn.states().length - 1; slot >= 0 && ourState == null; slot--) {
                        BlockState candidate = ourColumn.states()[slot];
                        if (!candidate.isAir() && !candidate.liquid() && !candidate.is(Blocks.SNOW)) {
                            ourState = candidate;
                            ourTop = ourColumn.tops()[slot];
                        }
                    }
                    if (ourState == null) {
                        continue;
                    }
                    ChunkAccess chunk = level.getChunk(x >> 4, z >> 4);
                    // The real top starts one above the WORLD_SURFACE block and walks down past
                    // air, liquid and snow layers. It ends one above the highest other block,
                    // matching ourTop's convention. Leaves are not skipped, and the walk stops at
                    // the bottom of the world.
                    int surfaceTop = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15) + 1;
                    BlockState atTop = chunk.getBlockState(new BlockPos(x, surfaceTop - 1, z));
                    while (surfaceTop > level.getMinBuildHeight()
                            && (atTop.isAir() || atTop.liquid() || atTop.is(Blocks.SNOW))) {
                        atTop = chunk.getBlockState(new BlockPos(x, --surfaceTop - 1, z));
                    }
                    structureColumns++;
                    // Three measures: exact top, top within one block, and same top block.
                    if (surfaceTop == ourTop) {
                        structureExact++;
                    }
                    if (Math.abs(surfaceTop - ourTop) <= 1) {
                        topNear++;
                    }
                    if (ourState.getBlock() == atTop.getBlock()) {
                        structureBlockEqual++;
                    } else if (mismatches.size() < 3) {
                        mismatches.add(x + " " + z + ": ours "
                                + BuiltInRegistries.BLOCK.getKey(ourState.getBlock()).getPath()
                                + " top " + ourTop + ", real "
                                + BuiltInRegistries.BLOCK.getKey(atTop.getBlock()).getPath()
                                + " top " + surfaceTop);
                    }
                }
            }
            // topNear was already raised per column above; the other totals are added from this
            // structure's counters.
            columns += structureColumns;
            topExact += structureExact;
            blockEqual += structureBlockEqual;

            // Totals before this structure, so that its own share can be reported
            long coarseColumnsBefore = coarseColumns;
            long coarseNearBefore = coarseTopNear;
            long exactNearBefore = exactTopNear;
            List<String> coarseExamples = new ArrayList<>();
            if (coarseReal != null) {
                // The coarse build of the same structure, checked every 4th column
                var coarse = coarseReal.around(box.minX(), box.minZ(), box.maxX(), box.maxZ(), false);
                // The coarse builder's structures over the same box are searched for one with the
                // same start chunk and name. If several match, the last one is used; if none
                // match, the loop below does not run.
                RealStructures.Built coarseStructure = null;
                for (var candidate : coarse) {
                    if (candidate.startChunk().equals(structure.startChunk()) && candidate.name().equals(structure.name())) {
                        coarseStructure = candidate;
                    }
                }
                // x starts at the smallest multiple of 4 not below box.minX(). For example, minX =
                // -5 gives floorDiv(-2, 4) * 4 = -4; z is handled the same way.
                for (int x = Math.floorDiv(box.minX() + 3, 4) * 4; coarseStructure != null && x <= box.maxX(); x += 4) {
                    for (int z = Math.floorDiv(box.minZ() + 3, 4) * 4; z <= box.maxZ(); z += 4) {
                        var ourColumn = coarseStructure.columnAt(x, z);
                        if (ourColumn == null || ourColumn.top() == Integer.MIN_VALUE) {
                            continue;
                        }
                        int ourTop = Integer.MIN_VALUE;
                        BlockState ourState = null;
                        for (int slot = ourColumn.states().length - 1; slot >= 0 && ourState == null; slot--) {
                            BlockState candidate = ourColumn.states()[slot];
                            if (!candidate.isAir() && !candidate.liquid() && !candidate.is(Blocks.SNOW)) {
                                ourState = candidate;
                                ourTop = ourColumn.tops()[slot];
                            }
                        }
                        if (ourState == null) {
                            continue;
                        }
                        ChunkAccess chunk = level.getChunk(x >> 4, z >> 4);
                        int surfaceTop = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15) + 1;
                        BlockState atTop = chunk.getBlockState(new BlockPos(x, surfaceTop - 1, z));
                        while (surfaceTop > level.getMinBuildHeight()
                                && (atTop.isAir() || atTop.liquid() || atTop.is(Blocks.SNOW))) {
                            atTop = chunk.getBlockState(new BlockPos(x, --surfaceTop - 1, z));
                        }
                        coarseColumns++;
                        // How the exact build does at the same column
                        var exact = structure.columnAt(x, z);
                        // For the same column, the exact build's top is checked against the real
                        // top. When topOf finds nothing it returns Integer.MIN_VALUE, which is
                        // never within one.
                        if (exact != null && Math.abs(surfaceTop - topOf(exact)) <= 1) {
                            exactTopNear++;
                        }
                        if (Math.abs(surfaceTop - ourTop) <= 1) {
                            coarseTopNear++;
                        } else if (coarseExamples.size() < 3) {
                            coarseExamples.add(x + " " + z + ": ours "
                                    + BuiltInRegistries.BLOCK.getKey(ourState.getBlock()).getPath()
                                    + " top " + ourTop + ", real "
                                    + BuiltInRegistries.BLOCK.getKey(atTop.getBlock()).getPath()
                                    + " top " + surfaceTop);
                        }
                        if (ourState.getBlock() == atTop.getBlock()) {
                            coarseBlockEqual++;
                        }
                    }
                }
            }
            // Shows both y ranges when the horizontal boxes match, both full boxes when they
            // differ, and "-" when there is no valid real start.
            String realBox = boxesSame
                    ? "same (y " + realStart.getBoundingBox().minY() + "-" + realStart.getBoundingBox().maxY()
                    + " real, " + box.minY() + "-" + box.maxY() + " ours)"
                    : realStartPresent
                    ? "differs (real " + realStart.getBoundingBox() + ", ours " + box + ")" : "-";
            // Coarse shares come from the counter growth during this structure. With no coarse
            // build they read 0.0% of 0, and at most three examples are appended on each side.
            structureLines.add(String.format(Locale.ROOT,
                    "  %s at %d %d: real start %s, box %s, top exact %.1f%%, top block %.1f%% of %d columns%s"
                            + "%s | coarse within 1 %.1f%% (exact build %.1f%%) of %d%s",
                    structure.name(), box.getCenter().getX(), box.getCenter().getZ(),
                    realStartPresent ? "yes" : "NO",
                    realBox,
                    percent(structureExact, structureColumns), percent(structureBlockEqual, structureColumns),
                    structureColumns, structure.adaptedGround() ? ", ground adapted" : "",
                    mismatches.isEmpty() ? "" : "; e.g. " + String.join("; ", mismatches),
                    percent(coarseTopNear - coarseNearBefore, coarseColumns - coarseColumnsBefore),
                    percent(exactTopNear - exactNearBefore, coarseColumns - coarseColumnsBefore),
                    coarseColumns - coarseColumnsBefore,
                    coarseExamples.isEmpty() ? "" : "; e.g. " + String.join("; ", coarseExamples)));
        }

        List<String> lines = new ArrayList<>();
        lines.add(String.format(Locale.ROOT,
                "Structures: %d within %d blocks of the origin (%d kinds, %d ms), %d compared",
                all.size(), range, pickedNames.size(), surveyMillis, structures.size()));
        // The format depends on profiled. In profiled dimensions the counts are placed blocks, and
        // the three percentages share the counters described above.
        lines.add(String.format(Locale.ROOT,
                profiled
                ? "  starts real %d/%d, same area %d/%d; %d placed blocks: same block %.1f%% (%.1f%%, %.1f%%)"
                : "  starts real %d/%d, same area %d/%d; %d columns: top exact %.1f%%, within 1 %.1f%%, same top block %.1f%%",
                starts, structures.size(), boxesExact, structures.size(), columns,
                percent(topExact, columns), percent(topNear, columns), percent(blockEqual, columns)));
        // The coarse build over all compared structures, next to the exact build at the same columns
        if (coarseReal != null) {
            lines.add(String.format(Locale.ROOT,
                    "  coarse builds (wide tiles), every 4th column: %d columns, top within 1 %.1f%% (exact build there %.1f%%), same top block %.1f%%",
                    coarseColumns, percent(coarseTopNear, coarseColumns),
                    percent(exactTopNear, coarseColumns), percent(coarseBlockEqual, coarseColumns)));
        }
        // Printed with the set's own toString, so the order is that of the HashSet.
        lines.add("  real structures near them that we lack: "
                + (missingKinds.isEmpty() ? "none" : missingKinds));
        lines.addAll(structureLines);
        return lines;
    }

    /**
     * The comparison for profiled dimensions: how many blocks are solid or open on both sides,
     * how many real floors (solid blocks with an open block above) are solid on our side and
     * carry the same block, then the structure comparison.
     */
    private static List<String> compareProfiles(ServerLevel level, int areas) {
        // Returns an empty list for non-noise or non-profiled dimensions, so onServerStarted adds
        // nothing for them.
        if (!(level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator generator)
                || !ColumnBuilder.profiled(level.dimensionType())) {
            return List.of();
        }
        ColumnBuilder builder = new ColumnBuilder(generator, level.registryAccess(), level.dimensionType(),
                level.getSeed(), UnaryOperator.identity(), level.getStructureManager());
        int minY = level.getMinBuildHeight();
        // getHeight is the number of y levels. Index y in the per-column arrays stands for world y
        // minY + y.
        int buildHeight = level.getHeight();
        // A separate fixed constant gives profile areas their own reproducible sequence for the
        // world seed. Dimensions with a ceiling sample within 2500 blocks; others within 5000.
        Random random = new Random(level.getSeed() ^ 0xBEEFL);
        long blocks = 0, sameSolid = 0;
        long floors = 0, sameFloor = 0, floorBlockEqual = 0;
        Map<String, Integer> floorOver = new TreeMap<>();
        long t0 = System.nanoTime();
        // Smaller sampling range in dimensions with a ceiling
        int range = level.dimensionType().hasCeiling() ? 2500 : 5000;
        for (int a = 0; a < areas; a++) {
            int baseChunkX = random.nextInt(range * 2) - range >> 4;
            int baseChunkZ = random.nextInt(range * 2) - range >> 4;
            ChunkAccess[] around = new ChunkAccess[AREA_CHUNKS * AREA_CHUNKS];
            for (int cx = 0; cx < AREA_CHUNKS; cx++) {
                for (int cz = 0; cz < AREA_CHUNKS; cz++) {
                    around[cx + cz * AREA_CHUNKS] = level.getChunk(baseChunkX + cx, baseChunkZ + cz);
                }
            }
            int baseX = baseChunkX << 4;
            int baseZ = baseChunkZ << 4;
            // blocks, same solidity, real floors, floors solid on our side, same floor block
            long[] counts = new long[5];
            // Spacing 1 over 32 columns compares every column of the 2x2 chunks. Tallies go into a
            // local counts array that the lambda can update, and they are added to the totals
            // after build returns.
            builder.build(baseX, baseZ, 1, AREA_CHUNKS * 16, (i, j, biome, layers) -> {
                int x = baseX + i;
                int z = baseZ + j;
                // With spacing 1 the grid index is also the block offset, so i >> 4 picks the
                // chunk directly.
                ChunkAccess chunk = around[(i >> 4) + (j >> 4) * AREA_CHUNKS];
                // Our column as blocks
                BlockState[] ours = new BlockState[buildHeight];
                // Layers are painted into a dense array, clipped at the top of the world; y levels
                // that no layer covers stay null and count as open.
                for (ColumnBuilder.Layer layer : layers) {
                    for (int y = layer.bottom(); y < layer.top() && y < buildHeight; y++) {
                        ours[y] = layer.state();
                    }
                }
                // Solid or open per block; a floor is a real solid block with an open block
                // above it, and our side should have the same block there
                BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
                // Solidity means blocksMotion on both sides. A floor is a real solid block whose
                // real block above is not solid; the highest y level can never be a floor.
                for (int y = 0; y < buildHeight; y++) {
                    BlockState block = chunk.getBlockState(cursor.set(x, minY + y, z));
                    boolean realSolid = block.blocksMotion();
                    boolean ourSolid = ours[y] != null && ours[y].blocksMotion();
                    counts[0]++;
                    if (realSolid == ourSolid) {
                        counts[1]++;
                    }
                    if (!realSolid || y + 1 >= buildHeight) {
                        continue;
                    }
                    BlockState head = chunk.getBlockState(cursor.set(x, minY + y + 1, z));
                    if (head.blocksMotion()) {
                        continue;
                    }
                    counts[2]++;
                    // Floors that are open on our side count toward floors but not toward the
                    // block comparison.
                    if (!ourSolid) {
                        continue;
                    }
                    counts[3]++;
                    if (ours[y].getBlock() == block.getBlock()) {
                        counts[4]++;
                    } else {
                        // The map is shared by every callback invocation of the build, so updates
                        // are made under its lock.
                        synchronized (floorOver) {
                            floorOver.merge(BuiltInRegistries.BLOCK.getKey(block.getBlock()).getPath()
                                    + " -> " + BuiltInRegistries.BLOCK.getKey(ours[y].getBlock()).getPath(), 1, Integer::sum);
                        }
                    }
                }
            });
            blocks += counts[0];
            sameSolid += counts[1];
            floors += counts[2];
            sameFloor += counts[3];
            floorBlockEqual += counts[4];
        }
        List<String> lines = new ArrayList<>();
        lines.add("");
        lines.add(String.format(Locale.ROOT, "===== %s: %d areas of %dx%d chunks, %.1f s =====",
                level.dimension().location(), areas, AREA_CHUNKS, AREA_CHUNKS, (System.nanoTime() - t0) / 1e9));
        // The "same block" share is relative to floors solid on our side (sameFloor), not to all
        // real floors.
        lines.add(String.format(Locale.ROOT,
                "Blocks solid/open as in the real world: %.1f%% of %d; floors solid on our side %.1f%%, same block %.1f%% of %d",
                percent(sameSolid, blocks), blocks,
                percent(sameFloor, floors), percent(floorBlockEqual, sameFloor), floors));
        // The eight most frequent real -> ours floor block substitutions, highest count first.
        floorOver.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(8)
                .forEach(e -> lines.add("  floor " + e.getKey() + ": " + e.getValue()));
        // Structures are compared after the profile statistics, with the same builder.
        lines.addAll(compareStructures(level, builder));
        return lines;
    }

    /** Top of the highest segment that is not air, liquid or a snow layer. */
    private static int topOf(RealStructures.Column column) {
        // Scans segments from the last index down and returns the exclusive top of the first one
        // that is not air, liquid or a snow layer. A column with no such segment gives
        // Integer.MIN_VALUE.
        for (int slot = column.states().length - 1; slot >= 0; slot--) {
            BlockState state = column.states()[slot];
            if (!state.isAir() && !state.liquid() && !state.is(Blocks.SNOW)) {
                return column.tops()[slot];
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Empty categories print as 0.0% instead of NaN.
     */
    private static double percent(long part, long whole) {
        return whole == 0 ? 0 : 100.0 * part / whole;
    }

    private static Surface real(ServerLevel level, ChunkAccess chunk, int x, int z) {
        // height is one above the highest motion-blocking block, ignoring leaves. top is the block
        // just below that y, and above is the block at that y.
        int height = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15) + 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, height - 1, z);
        BlockState top = chunk.getBlockState(cursor);
        BlockState above = chunk.getBlockState(cursor.setY(height));
        // Highest block including leaves, to notice tree canopies
        int surface = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15) + 1;
        // Powder snow on top: the column's height is the top of the powder snow
        if (above.is(Blocks.POWDER_SNOW)) {
            // Walks up through stacked powder snow, so the height is the first y that is not
            // powder snow. Tree, plant and snow layer are all false in this case.
            int topY = height;
            while (chunk.getBlockState(cursor.setY(topY)).is(Blocks.POWDER_SNOW)) {
                topY++;
            }
            return new Surface("snow", Blocks.POWDER_SNOW, topY, false, false, false);
        }
        // A tree is a log as the top block, or leaves at the very top more than one block above
        // the ground. For example, ground at 63 (height 64) with leaves at 70 gives surface 71 >
        // 65, so it is a tree. Leaves resting at 64 give surface 65, so they are not a tree and
        // count as a plant below.
        boolean tree = top.is(BlockTags.LOGS) || (surface > height + 1
                && chunk.getBlockState(cursor.setY(surface - 1)).is(BlockTags.LEAVES));
        boolean snowLayer = above.is(Blocks.SNOW);
        // Anything else standing on the top block counts as a plant
        boolean plant = !above.isAir() && !snowLayer && !above.liquid();
        // Any other block standing on the ground, including leaves resting directly on it, counts
        // as a plant.
        return new Surface(kind(top), top.getBlock(), height, tree, plant, snowLayer);
    }

    /**
     * Reads our layers from the last one down. Height is the surface layer's top plus minY, which
     * matches real()'s "one above the top block" convention, powder snow included.
     */
    private static Surface ours(List<ColumnBuilder.Layer> layers, int minY) {
        boolean tree = false;
        boolean plant = false;
        boolean snowLayer = false;
        // A snow layer is reported only when no tree was passed, so snow on a canopy does not
        // count as ground snow.
        for (int i = layers.size() - 1; i >= 0; i--) {
            ColumnBuilder.Layer layer = layers.get(i);
            BlockState state = layer.state();
            if (state.isAir()) {
                continue;
            }
            if (state.is(Blocks.SNOW)) {
                // Remember the snow layer and look at what lies underneath
                snowLayer = true;
                continue;
            }
            if (state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS)) {
                // Leaves and logs mark a tree, not the ground
                tree = true;
                continue;
            }
            if (state.blocksMotion() || state.liquid() || state.is(Blocks.POWDER_SNOW)) {
                // The first solid, liquid or powder snow layer is the surface
                return new Surface(kind(state), state.getBlock(), layer.top() + minY, tree, plant, snowLayer && !tree);
            }
            // Anything else that is not solid counts as a plant
            plant = true;
        }
        // A column with no surface layer is the "void" kind at minY. It keeps any tree or plant
        // flags that were seen.
        return new Surface("void", Blocks.AIR, minY, tree, plant, false);
    }

    /** Groups surface blocks into broad kinds for the comparison. */
    private static String kind(BlockState state) {
        // Tests run top-down and the first match wins, so snow and ice come before the stone tags.
        // Anything unmatched is "other".
        Block block = state.getBlock();
        if (block == Blocks.SNOW_BLOCK || block == Blocks.POWDER_SNOW || block == Blocks.SNOW) {
            return "snow";
        }
        if (block == Blocks.ICE || block == Blocks.PACKED_ICE || block == Blocks.BLUE_ICE) {
            return "ice";
        }
        if (block == Blocks.WATER || block == Blocks.BUBBLE_COLUMN) {
            return "water";
        }
        if (block == Blocks.LAVA) {
            return "lava";
        }
        if (block == Blocks.GRASS_BLOCK) {
            return "grass";
        }
        if (block == Blocks.SAND || block == Blocks.RED_SAND || block == Blocks.SUSPICIOUS_SAND) {
            return "sand";
        }
        if (block == Blocks.SANDSTONE || block == Blocks.RED_SANDSTONE) {
            return "sandstone";
        }
        if (state.is(BlockTags.TERRACOTTA)) {
            return "terracotta";
        }
        if (block == Blocks.GRAVEL || block == Blocks.SUSPICIOUS_GRAVEL) {
            return "gravel";
        }
        if (block == Blocks.DIRT || block == Blocks.COARSE_DIRT || block == Blocks.PODZOL
                || block == Blocks.ROOTED_DIRT || block == Blocks.MYCELIUM || block == Blocks.MUD
                || block == Blocks.DIRT_PATH || block == Blocks.CLAY
                || block == Blocks.MOSS_BLOCK || block == Blocks.MUDDY_MANGROVE_ROOTS) {
            return "dirt";
        }
        if (state.is(BlockTags.BASE_STONE_OVERWORLD) || block == Blocks.CALCITE
                || block == Blocks.STONE || block == Blocks.COBBLESTONE || block == Blocks.MOSSY_COBBLESTONE
                || state.is(BlockTags.COAL_ORES) || state.is(BlockTags.IRON_ORES) || state.is(BlockTags.COPPER_ORES)) {
            return "stone";
        }
        return "other";
    }

    /**
     * Per-spacing accumulator: add is called once per sampled column, and report turns the totals
     * into lines.
     */
    private static final class Stats {
        int columns;
        /**
         * Columns without a tree on either side; height, kind and snow statistics are taken only
         * from these.
         */
        int compared;
        int bothTrees;
        int realTreeOnly;
        int oursTreeOnly;
        int plantsBoth;
        int plantsRealOnly;
        int plantsOursOnly;
        int biomeMismatch;
        /**
         * Histogram of |ours - real| heights; index 7 collects every difference of 7 or more.
         */
        final int[] heightErrors = new int[8];
        /**
         * Histogram of ours - real clamped to -5..5 and shifted by 5, giving indexes 0..10.
         */
        final int[] signedErrors = new int[11];
        // Per real height band: exact, ours higher, ours lower
        final int[][] bands = new int[4][3];
        /**
         * Compared columns whose real height is above 66 and whose kind is not water.
         */
        int landColumns;
        int landExact;
        final List<String> heightExamples = new ArrayList<>();
        /**
         * TreeMaps keep keys sorted, so example groups and snow biomes print in a stable order.
         */
        final Map<String, Integer> kinds = new TreeMap<>();
        /**
         * Filled only when kinds differ, keyed by block path pair.
         */
        final Map<String, Integer> blocks = new TreeMap<>();
        final Map<String, List<String>> examples = new TreeMap<>();
        int snowLayerBoth;
        int snowLayerRealOnly;
        int snowLayerOursOnly;
        // Per biome: columns, look snow both, only real, only ours
        final Map<String, int[]> snowByBiome = new TreeMap<>();
        final List<String> probes = new ArrayList<>();

        /**
         * Biome names are compared by path only, on every column. Tree and plant counts come next,
         * then columns with a tree on either side return early.
         */
        void add(int x, int z, Surface real, Surface ours, Holder<Biome> realBiome, Holder<Biome> oursBiome) {
            columns++;
            String realName = name(realBiome);
            if (!realName.equals(name(oursBiome))) {
                biomeMismatch++;
            }
            // Tree columns are counted on their own
            if (real.tree && ours.tree) {
                bothTrees++;
            } else if (real.tree) {
                realTreeOnly++;
            } else if (ours.tree) {
                oursTreeOnly++;
            }
            // Plants, on columns without trees
            if (!real.tree && !ours.tree) {
                if (real.plant && ours.plant) {
                    plantsBoth++;
                } else if (real.plant) {
                    plantsRealOnly++;
                } else if (ours.plant) {
                    plantsOursOnly++;
                }
            }
            if (real.tree || ours.tree) {
                return;
            }
            compared++;
            // For example, real 70 and ours 61 give distance 9, stored at 7, and signed -9,
            // clamped to -5 at index 0.
            int distance = Math.min(heightErrors.length - 1, Math.abs(real.height - ours.height));
            heightErrors[distance]++;
            int signed = ours.height - real.height;
            signedErrors[Math.clamp(signed, -5, 5) + 5]++;
            // A real height above 66 means the top block is at y 66 or higher. The first 12 land
            // mismatches are kept as examples.
            if (real.height > 66 && !real.kind.equals("water")) {
                landColumns++;
                if (ours.height == real.height) {
                    landExact++;
                } else if (heightExamples.size() < 12) {
                    heightExamples.add(String.format(Locale.ROOT, "%d %d: real %d, ours %d",
                            x, z, real.height, ours.height));
                }
            }
            // Bands follow the real height: below 60, 60-66, 67-90, above 90, so 66 falls in band
            // 1 and 67 in band 2. The second index is 0 for exact, 1 when ours is higher and 2
            // when ours is lower.
            int band = real.height < 60 ? 0 : real.height <= 66 ? 1 : real.height <= 90 ? 2 : 3;
            bands[band][signed == 0 ? 0 : (signed > 0 ? 1 : 2)]++;
            String pair = real.kind + " -> " + ours.kind;
            kinds.merge(pair, 1, Integer::sum);
            // Block pairs and examples are recorded only for kind mismatches. The example lists x,
            // the real height as y, then z.
            if (!real.kind.equals(ours.kind)) {
                blocks.merge(id(real.block) + " -> " + id(ours.block), 1, Integer::sum);
                List<String> list = examples.computeIfAbsent(pair, key -> new ArrayList<>());
                if (list.size() < EXAMPLES) {
                    list.add(String.format(Locale.ROOT, "%d %d %d (ours y %d), real biome %s, ours %s",
                            x, real.height, z, ours.height, realName, name(oursBiome)));
                }
            }
            if (real.snowLayer && ours.snowLayer) {
                snowLayerBoth++;
            } else if (real.snowLayer) {
                snowLayerRealOnly++;
            } else if (ours.snowLayer) {
                snowLayerOursOnly++;
            }
            // Slot 0 counts every compared column of the real biome; slots 1-3 count only columns
            // snowy on both sides, only real, or only ours.
            int[] biome = snowByBiome.computeIfAbsent(realName, key -> new int[4]);
            biome[0]++;
            boolean realWhite = real.white();
            boolean oursWhite = ours.white();
            if (realWhite && oursWhite) biome[1]++;
            else if (realWhite) biome[2]++;
            else if (oursWhite) biome[3]++;
        }

        /**
         * Probes come first. A kind pair counts as exact when both sides of " -> " are equal; kind
         * names never contain that separator.
         */
        void report(List<String> lines) {
            lines.addAll(probes);
            int exact = 0;
            for (var pair : kinds.entrySet()) {
                String[] sides = pair.getKey().split(" -> ");
                if (sides[0].equals(sides[1])) {
                    exact += pair.getValue();
                }
            }
            lines.add(String.format(Locale.ROOT,
                    "Ground compared on %d columns (no trees): top kind matches %.1f%%, biome differs on %.1f%% of all columns",
                    compared, pct(exact, compared), pct(biomeMismatch, columns)));
            // The last bucket is labelled ">=7" because add clamps larger differences into it.
            StringBuilder height = new StringBuilder("Height error: ");
            for (int i = 0; i < heightErrors.length; i++) {
                height.append(i == heightErrors.length - 1 ? ">=" : "").append(i).append(": ")
                        .append(String.format(Locale.ROOT, "%.1f%%  ", pct(heightErrors[i], compared)));
            }
            lines.add(height.toString());
            StringBuilder deviation = new StringBuilder("Ours minus real: ");
            // The end buckets are labelled "<=-5" and ">=5" to match the clamping in add.
            for (int i = 0; i < signedErrors.length; i++) {
                deviation.append(i == 0 ? "<=" : (i == signedErrors.length - 1 ? ">=" : "")).append(i - 5).append(": ")
                        .append(String.format(Locale.ROOT, "%.1f%%  ", pct(signedErrors[i], compared)));
            }
            lines.add(deviation.toString());
            lines.add(String.format(Locale.ROOT, "Land above y 66 (%d columns): ours equals the real top on %.1f%%",
                    landColumns, pct(landExact, landColumns)));
            heightExamples.forEach(example -> lines.add("    " + example));
            String[] bandNames = {"real y < 60", "60-66", "67-90", "> 90"};
            for (int b = 0; b < bands.length; b++) {
                int total = bands[b][0] + bands[b][1] + bands[b][2];
                lines.add(String.format(Locale.ROOT,
                        "  %-12s %6d columns: exact %.1f%%, ours higher %.1f%%, ours lower %.1f%%",
                        bandNames[b], total, pct(bands[b][0], total), pct(bands[b][1], total), pct(bands[b][2], total)));
            }
            lines.add(String.format(Locale.ROOT, "Trees: both %d, only real %d, only ours %d; plants (no tree): both %d, only real %d, only ours %d",
                    bothTrees, realTreeOnly, oursTreeOnly, plantsBoth, plantsRealOnly, plantsOursOnly));
            // Columns that look snowy on either side, and how many of them agree
            int white = 0, agree = 0;
            // A column counts as snowy when either side looks white; "agree" counts only the
            // columns where both do.
            for (int[] biome : snowByBiome.values()) {
                white += biome[1] + biome[2] + biome[3];
                agree += biome[1];
            }
            lines.add(String.format(Locale.ROOT,
                    "Looks snowy (snow layer or snow block): agree on %d of %d snowy columns (%.1f%%); snow layer itself: both %d, only real %d, only ours %d",
                    agree, white, pct(agree, white), snowLayerBoth, snowLayerRealOnly, snowLayerOursOnly));
            lines.add("Top block kind (under any snow layer), real -> ours (columns):");
            // Descending by count; each percentage is relative to compared columns.
            kinds.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                    .forEach(e -> lines.add(String.format(Locale.ROOT, "  %-24s %6d  %5.1f%%", e.getKey(), e.getValue(), pct(e.getValue(), compared))));
            lines.add("Most common block mismatches, real -> ours:");
            // Only the 25 most frequent block substitutions are listed.
            blocks.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(25)
                    .forEach(e -> lines.add(String.format(Locale.ROOT, "  %-50s %6d", e.getKey(), e.getValue())));
            lines.add("Looks snowy, by real biome: columns, both, only real, only ours:");
            snowByBiome.forEach((biome, counts) -> {
                // Biomes with no snowy column on either side are left out.
                if (counts[1] + counts[2] + counts[3] > 0) {
                    lines.add(String.format(Locale.ROOT, "  %-36s %6d %6d %6d %6d", biome, counts[0], counts[1], counts[2], counts[3]));
                }
            });
            lines.add("Examples of mismatches (x y z):");
            examples.forEach((pair, list) -> {
                lines.add("  " + pair);
                list.forEach(example -> lines.add("    " + example));
            });
        }

        /**
         * Same zero guard as percent, for int counters.
         */
        private static double pct(int part, int whole) {
            return whole == 0 ? 0 : 100.0 * part / whole;
        }

        private static String id(Block block) {
            // The path of the block's built-in registry key; the namespace is dropped.
            return block.builtInRegistryHolder().key().location().getPath();
        }

        private static String name(Holder<Biome> holder) {
            // The biome key's path, or "?" when the holder has no key.
            return holder.unwrapKey().map(key -> key.location().getPath()).orElse("?");
        }
    }
}
