package com.galtaria.dhturbo.surface;

import com.galtaria.dhturbo.Config;
import com.galtaria.dhturbo.DhTurbo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jetbrains.annotations.Nullable;

/**
 * Turns one tile of the surface field into per-column run-length block states.
 *
 * Every column is returned bottom-to-top relative to the world's {@code minY} as contiguous runs
 * {@code {state, skyLight, bottom, top}}. Over water each underwater block gets depth-attenuated
 * light, ice sits over frozen water, snow settles where the biome allows it, and the sea floor uses
 * the biome's underwater block. Trees, lakes and structures are added on top when enabled.
 */
public final class ColumnBuilder {

    /** Full sky light. */
    private static final int MAX_LIGHT = 15;

    /** A single snow layer placed on top of snowy surfaces. */
    private static final BlockState SNOW_LAYER = Blocks.SNOW.defaultBlockState();

    /** Largest column spacing at which real trees are planted. */
    private static final int REAL_TREES_MAX_SPACING = 1;

    /** Rows of columns per parallel work unit; each band reuses one vanilla surface pass. */
    private static final int BAND_ROWS = 8;

    /** One vertical run of a column: a block state and its sky light over {@code [bottom, top)} relative to minY. */
    public record Layer(BlockState state, int skyLight, int bottom, int top) {}

    /**
     * Ground cover for a column: either replayed from the real tree pass, or left to the hash-based
     * cover when not replayed.
     */
    private record Plants(boolean replayed, BlockState plant) {
        /** Null when no plant grows here. */
        public @Nullable BlockState plant() {
            return this.plant;
        }
    }

    /**
     * Shared marker for columns whose cover comes from the hash.
     */
    private static final Plants HASHED = new Plants(false, null);

    /** Receives each finished column with its biome. */
    public interface Sink {
        /**
         * Called once per tile column. localX and localZ count columns from the tile's corner, not
         * blocks.
         */
        void column(int localX, int localZ, Holder<Biome> biome, List<Layer> layers);
    }

    private final SurfaceSampler sampler;
    /** Profile dimensions build vertical terrain from 3D density (see {@link ProfileTerrain}). */
    private final @Nullable ProfileTerrain profile;
    private final int skyLight;
    /** Height of the level above minY; every column is filled up to here. */
    private final int levelTop;
    private final @Nullable RealTrees realTrees;
    private final @Nullable RealLakes realLakes;
    /** The level's own structure placer, when structures are enabled and any exist. */
    private final @Nullable RealStructures realStructures;
    /** Vanilla's own surface rules: the source of the ground column's blocks wherever it is available. */
    private final @Nullable VanillaSurface vanillaSurface;
    private final BlockState defaultBlock;
    private final long seed;
    private final boolean fullResolution;
    private final boolean fakeTrees;
    private final boolean groundCover;
    private final UnaryOperator<Holder<Biome>> levelBiome;

    /**
     * @param levelBiome maps one of this source's own biome holders to the level's own biome holder.
     */
    public ColumnBuilder(NoiseBasedChunkGenerator generator, RegistryAccess registryAccess, DimensionType dimensionType, long seed,
                         UnaryOperator<Holder<Biome>> levelBiome,
                         @Nullable StructureTemplateManager templateManager) {
        this.sampler = new SurfaceSampler(
            registryAccess,
            generator.generatorSettings().value(),
            generator.getBiomeSource(),
            seed
        );
        // Profile dimensions also get no fake or real trees, no lakes and no ground cover.
        this.profile = profiled(dimensionType) ? new ProfileTerrain(this.sampler) : null;
        this.skyLight = dimensionType.hasSkyLight() ? MAX_LIGHT : 0;
        // Measured from the sampler's minY. Example: minY -64 and height 384, with sampler maxY
        // not above 320, give 320 + 64 = 384.
        this.levelTop = Math.max(this.sampler.maxY(), dimensionType.minY() + dimensionType.height()) - this.sampler.minY();
        // Trees only outside profile dimensions; real trees replace the hashed ones when enabled.
        this.fakeTrees = Config.FAKE_TREES.get() && this.profile == null;
        this.realTrees = this.fakeTrees && Config.REAL_TREES.get()
            ? new RealTrees(generator, this.sampler, seed, registryAccess, dimensionType, Config.GROUND_COVER.get())
            : null;
        RealLakes lakes = this.profile == null ? new RealLakes(generator, this.sampler, seed, registryAccess, dimensionType) : null;
        // A lake source with nothing to place is dropped, so plan never runs on it.
        this.realLakes = lakes != null && !lakes.isEmpty() ? lakes : null;
        this.realStructures = templateManager != null && Config.STRUCTURES.get()
            ? realStructures(generator, this.sampler, templateManager, seed, registryAccess, dimensionType)
            : null;
        // One trial pass at construction checks that the surface rules actually evaluate here.
        this.vanillaSurface = Config.VANILLA_SURFACE.get()
            ? vanillaSurface(generator, this.sampler, registryAccess, seed) : null;
        this.defaultBlock = generator.generatorSettings().value().defaultBlock();
        this.seed = seed;
        this.fullResolution = Config.FULL_RESOLUTION.get();
        this.groundCover = Config.GROUND_COVER.get() && this.profile == null;
        this.levelBiome = levelBiome;
    }

    private static @Nullable VanillaSurface vanillaSurface(NoiseBasedChunkGenerator generator, SurfaceSampler sampler,
            RegistryAccess registryAccess, long seed) {
        try {
            VanillaSurface vs = new VanillaSurface(generator, sampler, registryAccess, seed);
            // Runs one full pass and one column at sea level at the origin. Any exception or
            // linkage failure makes this builder use biome blocks for its whole life.
            vs.pass(0, 0, (x, z) -> sampler.seaLevel(), true).column(0, 0, sampler.seaLevel());
            return vs;
        } catch (RuntimeException | LinkageError e) {
            DhTurbo.LOGGER.warn("The world's surface rules cannot run on distant terrain, using biome blocks instead", e);
            return null;
        }
    }

    /**
     * Dimensions whose vertical structure the 2D column cannot represent: those with a ceiling or
     * without sky light. For these, {@link ProfileTerrain} samples the density field's vertical
     * profile and builds the column from it.
     */
    public static boolean profiled(DimensionType dimensionType) {
        return !dimensionType.hasSkyLight() || dimensionType.hasCeiling();
    }

    private static @Nullable RealStructures realStructures(NoiseBasedChunkGenerator generator,
            SurfaceSampler sampler, StructureTemplateManager templateManager, long seed,
            RegistryAccess registryAccess, DimensionType dimensionType) {
        try {
            RealStructures structures = new RealStructures(generator, sampler, templateManager, seed, registryAccess, dimensionType);
            return structures.isEmpty() ? null : structures;
        } catch (RuntimeException | LinkageError e) {
            // Structure sets that fail to resolve here disable distant structures instead of failing builds.
            DhTurbo.LOGGER.warn("Structures cannot be placed on distant terrain of this world", e);
            return null;
        }
    }

    /** The level's structure placer, if any. */
    public @Nullable RealStructures realStructures() {
        return this.realStructures;
    }

    /** The real rule pass, when the dimension's surface rules can run outside a level. */
    public @Nullable VanillaSurface vanillaSurface() {
        return this.vanillaSurface;
    }

    public SurfaceSampler sampler() {
        return this.sampler;
    }

    /**
     * Builds one tile of {@code width * width} columns anchored at {@code (minX, minZ)}, each {@code spacing}
     * blocks wide, and returns the number of placement failures.
     */
    public long build(int minX, int minZ, int spacing, int width, Sink sink) {
        if (this.profile != null) {
            return this.buildProfiles(minX, minZ, spacing, width, sink);
        }
        // Real trees only at one block per column; coarser tiles fall back to hashed fake trees
        // when those are enabled.
        boolean real = this.realTrees != null && spacing <= REAL_TREES_MAX_SPACING;
        // Real trees need a margin wide enough for canopies reaching in from outside the tile;
        // margins are rounded up to whole cells of cellColumns columns.
        int margin = real ? 8 / spacing + 1 : 1;
        int cellColumns = Math.max(1, 4 / spacing);
        // At spacing 2 without real trees, cellColumns is 2 and a margin of 1 becomes 2. From
        // spacing 4 up, cellColumns is 1 and the margin stays 1.
        margin = (margin + cellColumns - 1) / cellColumns * cellColumns;
        SurfaceTile area = SurfaceTile.generate(this.sampler, minX - margin * spacing, minZ - margin * spacing, spacing,
            width + 2 * margin, this.fullResolution ? 1 : 2);
        // The bounds are inclusive: the area's last block is its minX + width * spacing - 1. Tiles
        // coarser than 16 get no structures or lakes.
        List<RealStructures.Built> structures = this.realStructures != null && spacing <= RealStructures.MAX_SPACING
            ? this.realStructures.around(area.minX, area.minZ,
                area.minX + area.width * spacing - 1, area.minZ + area.width * spacing - 1,
                spacing <= RealStructures.FINE_MAX_SPACING)
            : List.of();
        if (!structures.isEmpty()) {
            // Every later use of the field (tree site heights, lake entries) must see the structures' ground heights.
            for (int j = 0; j < area.width; j++) {
                for (int i = 0; i < area.width; i++) {
                    int ground = RealStructures.groundFor(structures,
                        area.minX + i * spacing, area.minZ + j * spacing);
                    // Integer.MIN_VALUE means no structure ground at this point, and the field
                    // keeps its own height.
                    if (ground != Integer.MIN_VALUE) {
                        area.heights[i + j * area.width] = ground;
                    }
                }
            }
        }
        // Planted after the structure heights are written, so tree sites stand on them.
        RealTrees.TileTrees trees = real ? this.realTrees.plant(area, minX, minZ, width, this.areaTops(area)) : null;
        RealLakes.Lake[] lakes = this.realLakes != null && spacing <= 16
            ? this.realLakes.plan(minX, minZ, spacing, width) : null;
        // Failures are taken after plant and around have run, so this tile's counts are included.
        long failures = (real ? this.realTrees.takeFailures() : 0) + (this.realStructures != null ? this.realStructures.takeFailures() : 0);
        // One slot per column, each written by exactly one band.
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<Layer>[] out = new List[width * width];
        // Offset of the tile's first column inside the area. Area lookups add it, while the
        // per-tile arrays (trees, lakes, out) use i + j * width unshifted.
        int edge = margin;
        // Columns are built in row bands, each band reusing one vanilla pass.
        List<Runnable> bands = new ArrayList<>();
        for (int first = 0; first < width; first += BAND_ROWS) {
            int from = first;
            int to = Math.min(width, first + BAND_ROWS);
            bands.add(() -> {
                VanillaSurface.Pass rules = null;
                if (this.vanillaSurface != null) {
                    int seaLevel = this.sampler.seaLevel();
                    // The pass starts at the band's first row. At spacing 1 it sees exact heights;
                    // coarser tiles get heights blended between samples and rounded. In both cases
                    // the height is never below sea level.
                    rules = this.vanillaSurface.pass(minX, minZ + from * spacing,
                        spacing == 1
                            ? (x, z) -> Math.max(area.heightAt(x, z), seaLevel)
                            : (x, z) -> (int) Math.round(Math.max(blendedHeight(area, x, z), seaLevel)),
                        spacing == 1);
                }
                for (int j = from; j < to; j++) {
                    for (int i = 0; i < width; i++) {
                        List<Layer> points = new ArrayList<>(8);
                        int x = minX + i * spacing;
                        int z = minZ + j * spacing;
                        FakeTrees.Canopy canopy = null;
                        BlockState treeTop = null;
                        BlockState realPlant = null;
                        if (trees != null) {
                            canopy = trees.canopies()[i + j * width];
                            treeTop = trees.tops()[i + j * width];
                            realPlant = trees.plants()[i + j * width];
                        } else if (this.fakeTrees) {
                            canopy = FakeTrees.at(this.seed, x, z, spacing,
                                BiomeLook.of(this.levelBiome.apply(area.biome(i + edge, j + edge))));
                        }
                        RealStructures.Column structure = structures.isEmpty() ? null
                            : RealStructures.columnFor(structures, x, z, spacing);
                        // A structure standing above the ground buries trees and cover under it.
                        boolean covered = structure != null && structure.top()
                            > area.height(i + edge, j + edge);
                        if (covered) {
                            canopy = null;
                            treeTop = null;
                            realPlant = null;
                        }
                        // Real-rolled trees replay their own cover.
                        Plants plants = trees != null && this.realTrees.plants()
                            ? new Plants(true, realPlant) : HASHED;
                        RealLakes.Lake lake = lakes != null ? lakes[i + j * width] : null;
                        // Lakes give way under a structure's footprint. That column is built as
                        // ordinary ground and then overlaid.
                        if (lake != null && !covered) {
                            this.lakeColumn(points, lake);
                        } else {
                            this.column(points, x, z, area, i + edge, j + edge, canopy, treeTop, rules, covered, plants);
                        }
                        if (structure != null) {
                            this.overlay(points, structure, x, z,
                                this.levelBiome.apply(area.biome(i + edge, j + edge)));
                        }
                        out[i + j * width] = points;
                    }
                }
            });
        }
        SurfaceTile.run(bands);
        // The sink is fed on the calling thread after SurfaceTile.run returns, with i in the outer
        // loop and j in the inner loop.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < width; j++) {
                sink.column(i, j, this.levelBiome.apply(area.biome(i + margin, j + margin)), out[i + j * width]);
            }
        }
        return failures;
    }

    /**
     * Profile dimensions: each column is built from its solid profile, through vanilla's surface rules
     * when available, with structures overlaid.
     */
    private long buildProfiles(int minX, int minZ, int spacing, int width, Sink sink) {
        boolean[][] solids = this.profile.tile(minX, minZ, spacing, width);
        List<RealStructures.Built> structures = this.realStructures != null && spacing <= RealStructures.MAX_SPACING
            ? this.realStructures.around(minX, minZ, minX + width * spacing - 1, minZ + width * spacing - 1)
            : List.of();
        long failures = this.realStructures != null ? this.realStructures.takeFailures() : 0;
        // One slot per column, filled by the bands before the sink sees them.
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<Layer>[] outColumns = new List[width * width];
        @SuppressWarnings("unchecked")
        Holder<Biome>[] outBiomes = new Holder[width * width];
        int minY = this.sampler.minY();
        List<Runnable> bands = new ArrayList<>();
        for (int first = 0; first < width; first += BAND_ROWS) {
            int from = first;
            int to = Math.min(width, first + BAND_ROWS);
            bands.add(() -> {
                VanillaSurface.Pass rules = this.vanillaSurface != null
                    ? this.vanillaSurface.pass(minX, minZ + from * spacing, (x, z) -> this.sampler.maxY(), spacing == 1)
                    : null;
                for (int j = from; j < to; j++) {
                    for (int i = 0; i < width; i++) {
                        int index = i + j * width;
                        int x = minX + i * spacing;
                        int z = minZ + j * spacing;
                        boolean[] solid = solids[index];
                        List<Layer> points = new ArrayList<>(16);
                        if (rules != null) {
                            this.runs(points, rules.profileColumn(x, z, solid));
                        } else {
                            this.plainRuns(points, solid);
                        }
                        RealStructures.Column structure = structures.isEmpty() ? null
                            : RealStructures.columnFor(structures, x, z, spacing);
                        Holder<Biome> biome = this.levelBiome.apply(this.sampler.biome(
                            x, Math.max(this.sampler.seaLevel(), minY), z));
                        if (structure != null) {
                            this.overlay(points, structure, x, z, biome);
                        }
                        outColumns[index] = points;
                        outBiomes[index] = biome;
                    }
                }
            });
        }
        SurfaceTile.run(bands);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < width; j++) {
                int index = i + j * width;
                sink.column(i, j, outBiomes[index], outColumns[index]);
            }
        }
        return failures;
    }

    private void runs(List<Layer> points, VanillaSurface.Column column) {
        int minY = this.sampler.minY();
        int i = column.bottom();
        while (i < column.top()) {
            BlockState state = column.at(i);
            int j = i + 1;
            while (j < column.top() && column.at(j) == state) j++;
            // Only air and liquid runs receive the dimension's sky light; solid runs get 0.
            points.add(new Layer(state, open(state) ? this.skyLight : 0,
                i - minY, j - minY));
            i = j;
        }
        int top = this.levelTop;
        // Air fills up to levelTop only when the rule column ends below it.
        if (column.top() - minY < top) {
            points.add(new Layer(Blocks.AIR.defaultBlockState(), this.skyLight, column.top() - minY, top));
        }
    }

    /** Without surface rules: default block where solid, lava below sea level, air above. */
    private void plainRuns(List<Layer> points, boolean[] solid) {
        int minY = this.sampler.minY();
        int seaLevel = this.sampler.seaLevel();
        BlockState fluid = Blocks.LAVA.defaultBlockState();
        int i = 0;
        while (i < solid.length) {
            boolean rock = solid[i];
            boolean wet = !rock && i + minY < seaLevel;
            int j = i + 1;
            while (j < solid.length && solid[j] == rock && (!rock && j + minY < seaLevel) == wet) j++;
            BlockState state = rock ? this.defaultBlock : wet ? fluid : Blocks.AIR.defaultBlockState();
            // Indices into solid already count from minY, so they serve as relative heights
            // unchanged. Nothing is added above solid.length, so the column ends where the profile
            // ends.
            points.add(new Layer(state, open(state) ? this.skyLight : 0, i, j));
            i = j;
        }
    }

    private static boolean open(BlockState state) {
        // Air and liquids let sky light through; everything else is dark.
        return state.isAir() || state.liquid();
    }

    /** Builds one column from the height field, or through vanilla's rules when a pass is given. */
    private void column(List<Layer> points, int x, int z, SurfaceTile area, int i, int j, FakeTrees.Canopy canopy,
                        BlockState treeTop, @Nullable VanillaSurface.Pass rules, boolean covered, Plants plants) {
        int ground = area.height(i, j);
        if (rules != null) {
            this.ruledColumn(points, x, z, area, i, j, canopy, treeTop, rules.column(x, z, ground), covered, plants);
            return;
        }
        Holder<Biome> biome = this.levelBiome.apply(area.biome(i, j));
        int minY = this.sampler.minY();
        int top = this.levelTop;
        int seaLevel = this.sampler.seaLevel();
        BiomeLook look = BiomeLook.of(biome);
        boolean overworld = biome.is(BiomeTags.IS_OVERWORLD);

        // Ground below minY clamps to 0, so the column then starts with water and has no floor.
        int groundRel = Math.max(ground - minY, 0);
        if (ground < seaLevel) {
            int seaRel = seaLevel - minY;
            int depth = seaLevel - ground;
            if (groundRel > 0) {
                // Overworld biomes use their own sea floor block; others use the default block.
                BlockState floor = overworld ? look.underwater() : this.defaultBlock;
                // Depth darkens the ground too.
                int light = Math.max(0, MAX_LIGHT - depth);
                // The floor block covers the top four blocks of ground, default block below.
                int floorFrom = Math.max(0, groundRel - 1 - 3);
                if (floorFrom > 0) {
                    points.add(new Layer(this.defaultBlock, light, 0, floorFrom));
                }
                points.add(new Layer(floor, light, floorFrom, groundRel));
            }
            boolean frozen = biome.value().coldEnoughToSnow(
                new BlockPos(x, seaLevel, z));
            if (frozen && depth >= 1) {
                // Frozen sea: one block of ice on top, water beneath it.
                if (depth > 1) {
                    points.add(new Layer(Blocks.WATER.defaultBlockState(), MAX_LIGHT - 1, groundRel, seaRel - 1));
                }
                points.add(new Layer(Blocks.ICE.defaultBlockState(), MAX_LIGHT, seaRel - 1, seaRel));
            } else {
                // The open water itself stays fully lit; only the floor under it is darkened.
                points.add(new Layer(Blocks.WATER.defaultBlockState(), MAX_LIGHT, groundRel, seaRel));
            }
            points.add(new Layer(Blocks.AIR.defaultBlockState(), MAX_LIGHT, seaRel, top));
            return;
        }

        // Dry land: non-overworld biomes use the default block; otherwise a real tree's top block
        // or the biome's surface block.
        BlockState surface;
        if (!overworld) {
            surface = this.defaultBlock;
        } else if (treeTop != null) {
            surface = treeTop;
        } else {
            surface = SurfaceDetail.top(biome, look, this.seed, x, ground, z, area.steep(i, j));
        }
        if (groundRel > 0) {
            this.layers(points, overworld ? biome : null, look, surface, groundRel);
        }
        // Plant, snow and canopy all start at groundRel. Their conditions exclude one another, so
        // at most one of them fills that block.
        int airFrom = groundRel;
        // A replayed plant comes straight from the real tree pass.
        BlockState replayedPlant = plants.replayed() && this.groundCover && overworld
            && canopy == null && !covered && groundRel + 1 < top ? plants.plant() : null;
        // Snow layer where the biome and surface allow it.
        boolean groundSnow = overworld && canopy == null && !covered && replayedPlant == null
            && groundRel + 1 < top && SurfaceDetail.snowLayerOn(biome, surface, x, ground, z);
        if (groundSnow) {
            points.add(new Layer(SNOW_LAYER, MAX_LIGHT, groundRel, groundRel + 1));
            airFrom = groundRel + 1;
        }
        // Otherwise hashed ground cover, unless snow already covers the ground.
        BlockState plant = plants.replayed() ? replayedPlant
            : this.groundCover && overworld && canopy == null && !covered && !groundSnow && groundRel + 1 < top
                ? GroundCover.at(this.seed, x, ground, z, area.biome(i, j), biome, surface) : null;
        if (plant != null) {
            points.add(new Layer(plant, MAX_LIGHT, groundRel, groundRel + 1));
            airFrom = groundRel + 1;
        }
        if (canopy != null && overworld) {
            // The returned height lies above the leaves and any snow on them.
            airFrom = this.canopy(points, x, z, biome, canopy, groundRel, top);
        }
        if (airFrom < top) {
            points.add(new Layer(Blocks.AIR.defaultBlockState(), MAX_LIGHT, airFrom, top));
        }
    }

    /** The top block vanilla's rules give each dry area column, for real tree placement; null without vanilla surface. */
    private @Nullable BlockState[] areaTops(SurfaceTile area) {
        if (this.vanillaSurface == null) {
            return null;
        }
        BlockState[] tops = new BlockState[area.width * area.width];
        int seaLevel = this.sampler.seaLevel();
        List<Runnable> bands = new ArrayList<>();
        for (int first = 0; first < area.width; first += BAND_ROWS) {
            int from = first;
            int to = Math.min(area.width, first + BAND_ROWS);
            bands.add(() -> {
                VanillaSurface.Pass rules = this.vanillaSurface.pass(
                    area.minX, area.minZ + from * area.spacing,
                    // The same clamp the column pass uses at full resolution.
                    (x, z) -> Math.max(area.heightAt(x, z), seaLevel), true);
                for (int j = from; j < to; j++) {
                    for (int i = 0; i < area.width; i++) {
                        int ground = area.height(i, j);
                        // Submerged columns keep a null top.
                        if (ground >= seaLevel) {
                            VanillaSurface.Column column =
                                rules.column(area.minX + i, area.minZ + j, ground);
                            // An empty rule column also leaves its top null.
                            if (column.top() > column.bottom()) {
                                tops[i + j * area.width] = column.at(column.top() - 1);
                            }
                        }
                    }
                }
            });
        }
        SurfaceTile.run(bands);
        return tops;
    }

    /** Bilinear height of the area field at a block position. */
    private static double blendedHeight(SurfaceTile area, int x, int z) {
        double fi = Math.clamp((double) (x - area.minX) / area.spacing, 0, area.width - 1);
        double fj = Math.clamp((double) (z - area.minZ) / area.spacing, 0, area.width - 1);
        // Capping at width - 2 keeps i + 1 inside the grid, so the field needs at least two
        // columns. At the far edge tx becomes 1 rather than reading past the grid. Example:
        // spacing 4 and x 10 blocks east of minX give fi 2.5, so i is 2 and tx is 0.5.
        int i = Math.min((int) fi, area.width - 2);
        int j = Math.min((int) fj, area.width - 2);
        double tx = fi - i;
        double tz = fj - j;
        double north = area.height(i, j) + (area.height(i + 1, j) - area.height(i, j)) * tx;
        double south = area.height(i, j + 1) + (area.height(i + 1, j + 1) - area.height(i, j + 1)) * tx;
        return north + (south - north) * tz;
    }

    /**
     * One column under vanilla's own surface rules, with the water above darkening what lies under it,
     * then snow, ground cover and canopy on dry ground.
     */
    private void ruledColumn(List<Layer> points, int x, int z, SurfaceTile area, int i, int j,
                             FakeTrees.Canopy canopy, BlockState treeTop, VanillaSurface.Column column,
                             boolean covered, Plants plants) {
        Holder<Biome> biome = this.levelBiome.apply(area.biome(i, j));
        int minY = this.sampler.minY();
        int top = this.levelTop;
        int columnTop = column.top(); // exclusive, absolute
        int waterTop = Integer.MIN_VALUE;
        // The scan descends through air only. The first liquid sets waterTop just above itself,
        // and any solid block ends the search, so liquid under solid ground never darkens the
        // column.
        for (int y = columnTop - 1; y >= column.bottom(); y--) {
            if (column.at(y).liquid()) {
                waterTop = y + 1;
                break;
            }
            if (!column.at(y).isAir()) {
                break;
            }
        }
        BlockState surfaceBlock = columnTop > column.bottom() ? column.at(columnTop - 1) : this.defaultBlock;
        boolean wet = surfaceBlock.liquid();
        // Cold is judged at the column's top liquid block.
        boolean frozen = wet && biome.value().coldEnoughToSnow(new BlockPos(x, columnTop - 1, z));
        // A tree's top block only replaces a dry top.
        if (!wet && treeTop != null) {
            surfaceBlock = treeTop;
        }
        int bottomRel = Math.max(column.bottom() - minY, 0);
        if (bottomRel > 0) {
            // The filler below the rule column takes the light of the block right under the rule
            // column's bottom.
            points.add(new Layer(this.defaultBlock, light(column.bottom() - 1, waterTop), 0, bottomRel));
        }
        int y = column.bottom();
        while (y < columnTop) {
            BlockState state = y == columnTop - 1
                ? (frozen ? Blocks.ICE.defaultBlockState() : surfaceBlock)
                : column.at(y);
            int end = y + 1;
            while (end < columnTop - 1 && column.at(end) == state) end++;
            // Liquid runs stay fully lit; other runs take the light of their highest block, end - 1.
            points.add(new Layer(state, state.liquid() ? MAX_LIGHT : light(end - 1, waterTop), y - minY, end - minY));
            y = end;
        }
        int groundRel = Math.max(columnTop - minY, 0);
        int airFrom = groundRel;
        // Wet columns end here with air, so no snow, cover or canopy is placed over liquid.
        if (wet) {
            if (airFrom < top) {
                points.add(new Layer(Blocks.AIR.defaultBlockState(), MAX_LIGHT, airFrom, top));
            }
            return;
        }
        int ground = columnTop;
        BlockState replayedPlant = plants.replayed() && this.groundCover && canopy == null && !covered
            && groundRel + 1 < top ? plants.plant() : null;
        boolean groundSnow = canopy == null && !covered && replayedPlant == null && groundRel + 1 < top
            && SurfaceDetail.snowLayerOn(biome, surfaceBlock, x, ground, z);
        if (groundSnow) {
            points.add(new Layer(SNOW_LAYER, MAX_LIGHT, groundRel, groundRel + 1));
            airFrom = groundRel + 1;
        }
        BlockState plant = plants.replayed() ? replayedPlant
            : this.groundCover && canopy == null && !covered && !groundSnow && groundRel + 1 < top
            ? GroundCover.at(this.seed, x, ground, z, area.biome(i, j), biome, surfaceBlock) : null;
        if (plant != null) {
            points.add(new Layer(plant, MAX_LIGHT, groundRel, groundRel + 1));
            airFrom = groundRel + 1;
        }
        if (canopy != null) {
            airFrom = this.canopy(points, x, z, biome, canopy, groundRel, top);
        }
        if (airFrom < top) {
            points.add(new Layer(Blocks.AIR.defaultBlockState(), MAX_LIGHT, airFrom, top));
        }
    }

    /**
     * Overlays a structure's runs onto a column: the column's layers are split around them, the result
     * is sorted, the structure's roof may get snow, and equal neighbouring runs are merged.
     */
    private void overlay(List<Layer> points, RealStructures.Column structure, int x, int z, Holder<Biome> biome) {
        int minY = this.sampler.minY();
        int top = this.levelTop;
        int waterTop = Integer.MIN_VALUE;
        for (Layer layer : points) {
            if (layer.state().liquid()) {
                // waterTop is the absolute, exclusive top of the highest liquid run.
                waterTop = Math.max(waterTop, layer.top() + minY);
            }
        }
        // Clamp the structure's own segments to the level.
        List<Layer> runs = new ArrayList<>();
        for (int k = 0; k < structure.states().length; k++) {
            // Structure heights are absolute. Runs that clamp to nothing lie wholly outside the
            // level and are dropped.
            int bottom = Math.clamp(structure.bottoms()[k] - minY, 0, top);
            int runTop = Math.clamp(structure.tops()[k] - minY, 0, top);
            if (runTop <= bottom) {
                continue;
            }
            BlockState state = structure.states()[k];
            // Solid structure blocks are darkened by the column's water, measured at each run's
            // top block.
            int light = state.liquid() || state.isAir() ? MAX_LIGHT
                : light(runTop - 1 + minY, waterTop);
            runs.add(new Layer(state, light, bottom, runTop));
        }
        if (runs.isEmpty()) {
            return;
        }
        List<Layer> result = new ArrayList<>(points.size() + runs.size() + 2);
        for (Layer layer : points) {
            int from = layer.bottom();
            for (Layer run : runs) {
                if (run.top() <= from || run.bottom() >= layer.top()) {
                    continue;
                }
                if (run.bottom() > from) {
                    result.add(new Layer(layer.state(), layer.skyLight(), from, run.bottom()));
                }
                // Each layer is cut in one upward sweep. The pieces come out right only while the
                // structure's runs ascend and do not overlap one another. A run reaching past the
                // layer's top leaves no upper piece of that layer.
                from = Math.max(from, run.top());
            }
            if (from < layer.top()) {
                result.add(new Layer(layer.state(), layer.skyLight(), from, layer.top()));
            }
        }
        result.addAll(runs);
        // Restores bottom-to-top order, since the structure runs were appended after the cut
        // layers.
        result.sort(Comparator.comparingInt(Layer::bottom));
        // Snow on the structure's roof, where the air above it starts.
        int roof = structure.top() - minY;
        // roof + 1 < top leaves room for the snow block below levelTop.
        if (roof > 0 && roof + 1 < top) {
            for (int k = 1; k < result.size(); k++) {
                Layer layer = result.get(k);
                // Snow goes on the first air run that starts exactly at the roof, judged against
                // the block under it. The rest of that air run is reinserted above the snow.
                if (layer.bottom() == roof
                        && layer.state().isAir()
                        && SurfaceDetail.snowLayerOn(biome, result.get(k - 1).state(), x,
                            structure.top(), z)) {
                    result.set(k, new Layer(SNOW_LAYER, MAX_LIGHT, roof, roof + 1));
                    if (layer.top() > roof + 1) {
                        result.add(k + 1, new Layer(layer.state(), layer.skyLight(), roof + 1, layer.top()));
                    }
                    break;
                }
            }
        }
        points.clear();
        // Merge adjacent runs with the same state and light.
        for (Layer layer : result) {
            Layer last = points.isEmpty() ? null : points.getLast();
            // States are compared by identity, as in runs.
            if (last != null && last.state() == layer.state()
                    && last.skyLight() == layer.skyLight() && last.top() == layer.bottom()) {
                points.set(points.size() - 1, new Layer(last.state(), last.skyLight(), last.bottom(), layer.top()));
            } else {
                points.add(layer);
            }
        }
    }

    /** Light of an underwater block: one level per block of depth from the surface, floor of darkness. */
    private static int light(int y, int waterTop) {
        // Integer.MIN_VALUE means no water above. Example: waterTop 63 and y 60 give 15 - 3 = 12;
        // from 15 blocks down the light stays 0.
        return waterTop == Integer.MIN_VALUE || y >= waterTop ? MAX_LIGHT
            : Math.max(0, MAX_LIGHT - (waterTop - y));
    }

    /** Appends the canopy over {@code groundRel} and returns where the air above it begins. */
    private int canopy(List<Layer> points, int x, int z, Holder<Biome> biome, FakeTrees.Canopy canopy, int groundRel, int top) {
        // A negative leavesBottom counts as 0, so leaves never reach below the ground block. Both
        // ends are clipped to levelTop.
        int leavesBottom = Math.min(top, groundRel + Math.max(0, canopy.leavesBottom()));
        int leavesTop = Math.min(top, groundRel + canopy.leavesTop());
        if (leavesBottom > groundRel) {
            // Below the leaves: the trunk's log, or air beside the trunk.
            BlockState under = canopy.trunk() ? canopy.log() : Blocks.AIR.defaultBlockState();
            points.add(new Layer(under, MAX_LIGHT, groundRel, leavesBottom));
        }
        if (leavesTop > leavesBottom) {
            points.add(new Layer(canopy.leaves(), MAX_LIGHT, leavesBottom, leavesTop));
        }
        int airFrom = Math.max(groundRel, Math.max(leavesBottom, leavesTop));
        // Snow on top of the canopy, if there is room under the level top.
        BlockState crown = leavesTop > leavesBottom ? canopy.leaves() : canopy.log();
        // The snow check takes the absolute Y of the block above the canopy.
        if (airFrom > groundRel && airFrom + 1 < top
                && SurfaceDetail.snowLayerOn(biome, crown, x, airFrom + this.sampler.minY(), z)) {
            points.add(new Layer(SNOW_LAYER, MAX_LIGHT, airFrom, airFrom + 1));
            airFrom++;
        }
        return airFrom;
    }

    /** A lake column: default block up to the lake bed, the lake's fluid up to its surface, air above. */
    private void lakeColumn(List<Layer> points, RealLakes.Lake lake) {
        int minY = this.sampler.minY();
        int top = this.levelTop;
        // topRel is clamped to at least bottomRel, so an inverted lake yields no fluid run. Every
        // run here takes full light, the fluid included.
        int bottomRel = Math.clamp(lake.bottom() - minY, 0, top);
        int topRel = Math.clamp(lake.top() - minY, bottomRel, top);
        if (bottomRel > 0) {
            points.add(new Layer(this.defaultBlock, MAX_LIGHT, 0, bottomRel));
        }
        if (topRel > bottomRel) {
            points.add(new Layer(lake.fluid(), MAX_LIGHT, bottomRel, topRel));
        }
        if (topRel < top) {
            points.add(new Layer(Blocks.AIR.defaultBlockState(), MAX_LIGHT, topRel, top));
        }
    }

    /** Solid runs from the world's bottom up to {@code groundRel}, topped by {@code surface}. */
    private void layers(List<Layer> points, @Nullable Holder<Biome> biome, BiomeLook look, BlockState surface, int groundRel) {
        // topFrom is the surface block's own position.
        int topFrom = groundRel - 1;
        // Badlands: banded blocks over the top 24 blocks, default block below.
        if (biome != null && biome.is(BiomeTags.IS_BADLANDS)) {
            int bandFrom = Math.max(0, topFrom - 24);
            if (bandFrom > 0) {
                points.add(new Layer(this.defaultBlock, MAX_LIGHT, 0, bandFrom));
            }
            int minY = this.sampler.minY();
            int i = bandFrom;
            // Bands align to the world's absolute grid, not level-relative.
            while (i < topFrom) {
                // Bands are two blocks tall and start on even absolute Y. Example with minY -64: i
                // = 5 is Y -59, floorMod gives 1, so this band ends at 6 and the next covers 6 to
                // 8.
                int end = Math.min(topFrom, i + 2
                    - Math.floorMod(i + minY, 2));
                points.add(new Layer(SurfaceDetail.band(this.seed, i + minY).defaultBlockState(),
                    MAX_LIGHT, i, end));
                i = end;
            }
        } else {
            BlockState under = biome != null ? SurfaceDetail.subsurface(surface, look, this.defaultBlock) : this.defaultBlock;
            // Example: groundRel 70 gives topFrom 69, so the subsurface block fills 66 to 69 and
            // the default block fills 0 to 66.
            int underFrom = Math.max(0, topFrom - 3);
            if (underFrom > 0) {
                points.add(new Layer(this.defaultBlock, MAX_LIGHT, 0, underFrom));
            }
            if (topFrom > underFrom) {
                points.add(new Layer(under, MAX_LIGHT, underFrom, topFrom));
            }
        }
        // Guard a degenerate surface of 0 from emitting an inverted (negative) run.
        points.add(new Layer(surface, MAX_LIGHT, Math.max(0, topFrom), groundRel));
    }
}
