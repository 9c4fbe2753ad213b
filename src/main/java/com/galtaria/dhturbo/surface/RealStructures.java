/*
 * Finds the structures vanilla world generation would place for a seed, builds their blocks in an
 * offline level, and reduces what they write to per-column block runs. A caller asks around() for
 * a block range: candidate chunks come from the placement grids, starts are looked up or computed
 * per chunk in a bounded cache, and each start that passes the size and depth filter is placed at
 * full or coarse detail into one of two weight-bounded caches keyed by the start object. Full
 * placement measures the ground around the box, may reshape it with a beardifier and records the
 * changed columns; coarse placement uses a 4- or 8-block grid and flattens under the pieces
 * instead. columnFor and groundFor then merge several results for one position, while failures,
 * phase timings and deduplicated error logs are kept on the side.
 */
package com.galtaria.dhturbo.surface;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.galtaria.dhturbo.DhTurbo;

import it.unimi.dsi.fastutil.longs.Long2DoubleMap;
import it.unimi.dsi.fastutil.longs.Long2DoubleOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Beardifier;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.JigsawJunction;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.neoforge.common.world.PieceBeardifierModifier;

import org.jetbrains.annotations.Nullable;

/**
 * Vanilla structures on the DH terrain, computed off thread and cached: placement decisions
 * replay vanilla for the seed, pieces run offline (see {@link VirtualLevel}), and reshaped
 * terrain comes from the surface model.
 */
public final class RealStructures {
    public static final int MAX_SPACING = 16;

    public static final int FINE_MAX_SPACING = 2;

    /** Ground cell size for large structures in coarse placement. */
    private static final int COARSE_STEP = 8;

    /** Structures spanning at most this use 4-block ground cells in coarse placement. */
    private static final int SMALL_SIZE = 64;

    /** Structures wider than this are skipped. */
    private static final int MAX_SIZE = 400;

    /** Margin in chunks around a range that is searched for structure starts. */
    private static final int REACH_CHUNKS = 8;

    /** Generation step of the structures shown outside profiled dimensions. */
    private static final int STEP = GenerationStep.Decoration.SURFACE_STRUCTURES.ordinal();

    /**
     * Weight budget for each of the two placement caches, in the units computed by Built.weight():
     * one per filled column plus a thirty-second of the grid sizes.
     */
    private static final int CACHED_COLUMNS = 500_000;
    /**
     * Number of chunks whose start lists are kept; each entry may be an empty list.
     */
    private static final int CACHED_CHUNKS = 16384;

    /** How far below the ground a structure's top may lie and still be shown. */
    private static final int UNDERGROUND_MARGIN = 8;

    /**
     * Wraps the real chunk generator around the sampler and profile; it is handed to structure
     * generation and piece post-processing, and its ground() is the fallback height outside the
     * measured grids.
     */
    private final SampledHeightGenerator generator;
    private final SurfaceSampler sampler;

    /**
     * Non-null only for dimensions that ColumnBuilder.profiled accepts; when set, every generation
     * step is visible, the size filter is the only depth-free check, and placement always goes
     * through placeInProfile at full detail.
     */
    @Nullable
    private final ProfileTerrain profile;

    private final StructureTemplateManager templates;
    private final RegistryAccess registries;
    private final DimensionType dimensionType;
    private final RandomState randomState;
    private final ChunkGeneratorStructureState state;
    /**
     * Built from the dimension's minimum Y and height and passed to Structure.generate, so starts
     * are bounded by the same vertical range as the dimension.
     */
    private final LevelHeightAccessor heightAccessor;
    private final long seed;
    private final int minY;
    private final int height;
    private final int seaLevel;

    /**
     * Structure sets that survive the constructor's filters; candidateChunks and findStartsTimed
     * both walk them in this order.
     */
    private final List<Holder<StructureSet>> sets;
    /**
     * Position of each structure among the registry's structures of the same generation step;
     * placePieces feeds it to setFeatureSeed so each chunk pass gets its per-structure random
     * sequence.
     */
    private final Object2IntMap<Structure> stepIndex = new Object2IntOpenHashMap<>();

    /**
     * Keyed by ChunkPos.asLong; a loaded value is the list of visible starts for that chunk,
     * List.of() when there are none.
     */
    private final Cache<Long, List<StructureStart>> starts =
        CacheBuilder.newBuilder().maximumSize(CACHED_CHUNKS).build();
    /**
     * Full-detail results. Guava's weakKeys compares keys by identity, so only the same
     * StructureStart instance, as held in the starts cache, finds its entry, and an entry may
     * disappear once its start is no longer reachable.
     */
    private final Cache<StructureStart, Built> placed =
        CacheBuilder.newBuilder().maximumWeight(CACHED_COLUMNS)
            .weigher((StructureStart k, Built v) -> v.weight()).weakKeys().build();
    /**
     * Coarse results with the same keying and weighing; built() consults the full cache first, so
     * a full result, once present, is returned even to coarse requests.
     */
    private final Cache<StructureStart, Built> placedCoarse =
        CacheBuilder.newBuilder().maximumWeight(CACHED_COLUMNS)
            .weigher((StructureStart k, Built v) -> v.weight()).weakKeys().build();

    /** Piece generators that failed offline. */
    private final LongAdder failures = new LongAdder();

    /** Accumulated off-thread cost of the build phases, nanoseconds: starts, terrain, adaptation, pieces. */
    private final LongAdder[] timings = {new LongAdder(), new LongAdder(), new LongAdder(), new LongAdder()};

    /** Once-per-entry log deduplication, process-wide across generators. */
    private static final Map<String, Boolean> REPORTED = new ConcurrentHashMap<>();

    public RealStructures(NoiseBasedChunkGenerator generator, SurfaceSampler sampler,
                          StructureTemplateManager templates, long seed, RegistryAccess registries,
                          DimensionType dimensionType) {
        // The profile is created first because the height generator below takes it as an argument.
        this.profile = ColumnBuilder.profiled(dimensionType) ? new ProfileTerrain(sampler) : null;
        this.generator = new SampledHeightGenerator(generator, sampler, profile);
        this.sampler = sampler;
        this.templates = templates;
        this.registries = registries;
        this.dimensionType = dimensionType;
        this.seed = seed;
        this.minY = dimensionType.minY();
        this.height = dimensionType.height();
        this.seaLevel = sampler.seaLevel();
        this.heightAccessor = LevelHeightAccessor.create(minY, height);
        NoiseGeneratorSettings noise = generator.generatorSettings().value();
        // RandomState and the structure state are rebuilt from the real noise settings and seed,
        // so placement checks and structure generation see the same noise and biome source the
        // world would.
        this.randomState = RandomState.create(noise, registries.lookupOrThrow(Registries.NOISE), seed);
        // createForNormal takes the world's structure set registry; possibleStructureSets() below
        // is filtered from what this state offers.
        this.state = ChunkGeneratorStructureState.createForNormal(
            randomState, seed, generator.getBiomeSource(), registries.lookupOrThrow(Registries.STRUCTURE_SET));
        // Concentric-ring placements are skipped; only sets with a visible structure remain.
        this.sets = state.possibleStructureSets().stream()
            .filter(set -> !(set.value().placement() instanceof ConcentricRingsStructurePlacement))
            .filter(set -> set.value().structures().stream().anyMatch(entry -> visible(entry.structure().value())))
            .toList();

        // Index of each structure within its generation step, in registry order, for the
        // placement random.
        Map<Integer, Integer> counts = new HashMap<>();
        // Registry order decides the index: merge returns the running count for the step, so the
        // first structure of a step gets 0 and, for example, the fourth gets merge result 4 minus
        // 1 = 3.
        registries.registryOrThrow(Registries.STRUCTURE).stream().forEach(structure -> {
            int step = structure.step().ordinal();
            int index = counts.merge(step, 1, Integer::sum) - 1;
            stepIndex.put(structure, index);
        });
    }

    /**
     * Used twice: to keep a set if any of its entries could be shown, and again in findStartsTimed
     * on the entry actually chosen.
     */
    private boolean visible(Structure structure) {
        // Profiled dimensions show every structure; others only surface structures.
        return this.profile != null || structure.step().ordinal() == STEP;
    }

    /**
     * True when no set survived the constructor's filters; around() then always returns an empty
     * list because candidateChunks yields nothing.
     */
    public boolean isEmpty() {
        return this.sets.isEmpty();
    }

    /** Returns and clears the count of piece-generator failures since the last call. */
    public long takeFailures() {
        // LongAdder.sumThenReset is not atomic, so increments racing with this call may be
        // reported now or on the next call.
        return this.failures.sumThenReset();
    }

    /** Human-readable breakdown of where off-thread time went, cumulative for this instance. */
    public String timings() {
        // Each phase is integer-divided to whole milliseconds, so a phase under 1 ms total shows
        // as 0.
        return String.format("starts %d ms, terrain %d ms, adaptation %d ms, pieces %d ms",
            this.timings[0].sum() / 1_000_000, this.timings[1].sum() / 1_000_000,
            this.timings[2].sum() / 1_000_000, this.timings[3].sum() / 1_000_000);
    }

    /**
     * Built structures reaching the given block range, at full detail. Candidate starts are
     * found over a chunk margin around the range, so pieces sticking out into it are included.
     */
    public List<Built> around(int minX, int minZ, int maxX, int maxZ) {
        return around(minX, minZ, maxX, maxZ, true);
    }

    /**
     * @param fine whether structures are placed at full detail; otherwise a coarse placement is
     *             used unless a full one is already cached. Profiled dimensions always use full detail.
     */
    public List<Built> around(int minX, int minZ, int maxX, int maxZ, boolean fine) {
        // The range is widened by REACH_CHUNKS on every side so that starts outside it whose
        // pieces reach in are still found; e.g. minX = 100 gives chunk 6 and fromChunkX = -2, maxX
        // = 300 gives chunk 18 and toChunkX = 26.
        List<Built> result = new ArrayList<>();
        int fromChunkX = (minX >> 4) - REACH_CHUNKS;
        int fromChunkZ = (minZ >> 4) - REACH_CHUNKS;
        int toChunkX = (maxX >> 4) + REACH_CHUNKS;
        int toChunkZ = (maxZ >> 4) + REACH_CHUNKS;
        // candidateChunks returns each chunk once, so no start list is visited twice within one
        // call.
        for (long chunk : candidateChunks(fromChunkX, fromChunkZ, toChunkX, toChunkZ)) {
            for (StructureStart start : startsAt(ChunkPos.getX(chunk), ChunkPos.getZ(chunk))) {
                // May be null when the start is filtered by shown() or its placement failed.
                Built built = built(start, fine);
                // intersects() measures the adapted ground square when the structure reshaped
                // terrain, so a structure can be returned for a range its bounding box does not
                // touch.
                if (built != null && built.intersects(minX, minZ, maxX, maxZ)) {
                    result.add(built);
                }
            }
        }
        return result;
    }

    /**
     * Possible structure chunks in the rectangle, derived from the placement definitions:
     * random-spread placements are enumerated by their spacing grid, other placements by every chunk.
     */
    private List<Long> candidateChunks(int fromX, int fromZ, int toX, int toZ) {
        // Output order is first-seen order across the sets, and that order is the order around()
        // returns structures in, which groundFor relies on.
        List<Long> chunks = new ArrayList<>();
        // Shared by all sets, so a chunk reachable from several placements is listed once.
        Set<Long> seen = new HashSet<>();
        for (Holder<StructureSet> set : this.sets) {
            StructurePlacement placement = set.value().placement();
            // A random-spread placement allows at most one potential start per spacing-sized
            // region, so only one chunk per region has to be asked about.
            if (placement instanceof RandomSpreadStructurePlacement spread) {
                int spacing = spread.spacing();
                // floorDiv keeps negative coordinates on the right region: with spacing 32, fromX
                // = -2 gives region -1, which covers chunks -32 to -1.
                for (int regionX = Math.floorDiv(fromX, spacing); regionX <= Math.floorDiv(toX, spacing); regionX++) {
                    for (int regionZ = Math.floorDiv(fromZ, spacing); regionZ <= Math.floorDiv(toZ, spacing); regionZ++) {
                        // The region origin in chunks is passed; the placement returns the one
                        // chunk in that region its own random offset selects.
                        var chunk = spread.getPotentialStructureChunk(this.seed, regionX * spacing, regionZ * spacing);
                        // A region overlapping the rectangle can still put its chunk outside it,
                        // so the chunk is checked against the bounds before being added.
                        if (chunk.x >= fromX && chunk.x <= toX && chunk.z >= fromZ && chunk.z <= toZ
                            && seen.add(chunk.toLong())) {
                            chunks.add(chunk.toLong());
                        }
                    }
                }
            } else {
                // Any other placement can start in any chunk, so every chunk of the rectangle is
                // listed; once one such set has run, later sets add nothing new.
                for (int x = fromX; x <= toX; x++) {
                    for (int z = fromZ; z <= toZ; z++) {
                        if (seen.add(ChunkPos.asLong(x, z))) {
                            chunks.add(ChunkPos.asLong(x, z));
                        }
                    }
                }
            }
        }
        return chunks;
    }

    /**
     * Guava's get loads once per key and makes concurrent callers for the same chunk wait for that
     * load; a failed load is not stored, so the next call retries it.
     */
    List<StructureStart> startsAt(int chunkX, int chunkZ) {
        try {
            // The key is the same packed chunk long that prepared() reads with getIfPresent.
            return this.starts.get(ChunkPos.asLong(chunkX, chunkZ), () -> findStarts(chunkX, chunkZ));
        } catch (ExecutionException | RuntimeException exception) {
            // A failing placement means no structures in this chunk.
            report("structure starts", exception);
            // Failures arrive either wrapped in ExecutionException or as an unchecked wrapper,
            // which the RuntimeException branch catches.
            return List.of();
        }
    }

    /**
     * The finally block adds the elapsed time to the starts timing even when the search throws.
     */
    private List<StructureStart> findStarts(int chunkX, int chunkZ) {
        long begin = System.nanoTime();
        try {
            return findStartsTimed(chunkX, chunkZ);
        } finally {
            this.timings[0].add(System.nanoTime() - begin);
        }
    }

    private List<StructureStart> findStartsTimed(int chunkX, int chunkZ) {
        List<StructureStart> found = new ArrayList<>(1);
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        for (Holder<StructureSet> set : this.sets) {
            // Placement decides first; sets whose placement rejects the chunk never reach
            // structure generation.
            if (!set.value().placement().isStructureChunk(this.state, chunkX, chunkZ)) {
                continue;
            }
            List<StructureSet.StructureSelectionEntry> entries = set.value().structures();
            StructureStart start = null;
            // A single entry is generated directly, with no random pick.
            if (entries.size() == 1) {
                start = generate(entries.getFirst(), chunk);
            } else {
                // Weighted pick; an entry that fails to generate is removed and the pick repeated.
                List<StructureSet.StructureSelectionEntry> left = new ArrayList<>(entries);
                // The random is seeded from the world seed and chunk coordinates, so a given chunk
                // always makes the same pick.
                WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
                random.setLargeFeatureSeed(this.seed, chunkX, chunkZ);
                int total = 0;
                for (StructureSet.StructureSelectionEntry entry : left) {
                    total += entry.weight();
                }
                while (!left.isEmpty()) {
                    // Weighted choice: with weights 3 and 1 (total 4), pick 2 becomes -1 on the
                    // first entry and chooses index 0; pick 3 becomes 0 there, then -1 on the
                    // second entry, choosing index 1.
                    int pick = random.nextInt(total);
                    int index = 0;
                    for (StructureSet.StructureSelectionEntry entry : left) {
                        pick -= entry.weight();
                        if (pick < 0) {
                            break;
                        }
                        index++;
                    }
                    StructureSet.StructureSelectionEntry entry = left.get(index);
                    start = generate(entry, chunk);
                    if (start != null) {
                        break;
                    }
                    // Removing the failed entry and subtracting its weight keeps total equal to
                    // the remaining weights, so nextInt stays in range; when every entry fails the
                    // loop ends with start still null.
                    left.remove(index);
                    total -= entry.weight();
                }
            }
            // A set passes the constructor filter if any entry is visible, but the entry chosen
            // here may not be, so it is checked again.
            if (start != null && visible(start.getStructure())) {
                found.add(start);
            }
        }
        // Empty results share List.of() instead of keeping an empty ArrayList per cached chunk.
        return found.isEmpty() ? List.of() : found;
    }

    @Nullable
    private StructureStart generate(StructureSet.StructureSelectionEntry entry, ChunkPos chunk) {
        // A monument whose surroundings fail the biome check is rejected before the costlier
        // generate call.
        Structure structure = entry.structure().value();
        if (structure instanceof OceanMonumentStructure && !monumentSurroundingPossible(chunk)) {
            return null;
        }
        // The reference count is 0, the height accessor bounds the start vertically, and the biome
        // predicate accepts only the structure's own biome set.
        StructureStart result = structure.generate(this.registries, this.generator, this.generator.getBiomeSource(),
            this.randomState, this.templates, this.seed, chunk, 0, this.heightAccessor, structure.biomes()::contains);
        // An invalid start counts as no structure, which makes the weighted loop in
        // findStartsTimed try another entry.
        return result.isValid() ? result : null;
    }

    /**
     * Coarse check that the biomes sampled around a monument start are all monument-surrounding
     * biomes, done before generating the monument.
     */
    private boolean monumentSurroundingPossible(ChunkPos chunk) {
        // The check is centred on block 9 of the chunk in X and Z and on the generator's sea level
        // in Y, with a 29-block radius.
        int x = chunk.getBlockX(9);
        int y = this.generator.getSeaLevel();
        int z = chunk.getBlockZ(9);
        int radius = 29;
        // QuartPos.fromBlock divides block coordinates by 4 with flooring; for X and Z the result
        // always spans 14 quarts, e.g. block 9 gives -20 and 38, so quarts -5 to 9.
        int fromX = QuartPos.fromBlock(x - radius);
        int fromY = QuartPos.fromBlock(y - radius);
        int fromZ = QuartPos.fromBlock(z - radius);
        int toX = QuartPos.fromBlock(x + radius);
        int toY = QuartPos.fromBlock(y + radius);
        int toZ = QuartPos.fromBlock(z + radius);
        // Half the span as step gives three samples per axis in X and Z (-5, 2 and 9 in the
        // example), 27 samples when Y also has three; a step of at least 1 avoids an endless loop
        // on a zero span.
        int stepX = Math.max(1, (toX - fromX) / 2);
        int stepY = Math.max(1, (toY - fromY) / 2);
        int stepZ = Math.max(1, (toZ - fromZ) / 2);
        for (int qx = fromX; qx <= toX; qx += stepX) {
            for (int qz = fromZ; qz <= toZ; qz += stepZ) {
                for (int qy = fromY; qy <= toY; qy += stepY) {
                    // The noise biome is read from the same biome source and climate sampler used
                    // for generation; the first sample outside the tag ends the check with false.
                    if (!this.generator.getBiomeSource().getNoiseBiome(qx, qy, qz, this.randomState.sampler())
                        .is(BiomeTags.REQUIRED_OCEAN_MONUMENT_SURROUNDING)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Filtered starts return null before any cache is touched, so skipped structures never take
     * cache weight.
     */
    @Nullable
    private Built built(StructureStart start, boolean fine) {
        if (!shown(start)) {
            return null;
        }
        try {
            // Profiled dimensions ignore the fine flag and always use the full cache.
            if (fine || this.profile != null) {
                return this.placed.get(start, () -> place(start));
            }
            // A coarse request reuses a full result when one exists, and only otherwise builds or
            // reads the coarse one.
            Built cached = this.placed.getIfPresent(start);
            return cached != null ? cached : this.placedCoarse.get(start, () -> placeCoarse(start));
        } catch (ExecutionException | RuntimeException exception) {
            // Failed placements are not stored by Guava, so the same start is attempted again on
            // the next request.
            report("structure " + name(start.getStructure()), exception);
            return null;
        }
    }

    /**
     * Whether a structure is placed at all: too large ones are skipped, and outside profiled
     * dimensions so are ones whose top lies well below the ground at their center.
     */
    private boolean shown(StructureStart start) {
        BoundingBox box = start.getBoundingBox();
        // Either horizontal span over MAX_SIZE blocks skips the structure.
        if (box.getXSpan() > MAX_SIZE || box.getZSpan() > MAX_SIZE) {
            return false;
        }
        if (this.profile != null) {
            return true;
        }
        BlockPos center = box.getCenter();
        // Example: ground 70 at the box centre gives a threshold of 62, so a box whose top is at Y
        // 61 is skipped and one at 62 is kept.
        return box.maxY() >= this.generator.ground(center.getX(), center.getZ()) - UNDERGROUND_MARGIN;
    }

    /**
     * True when the starts near the block range are cached and every shown one of them has been
     * placed, at full or coarse detail.
     */
    public boolean prepared(int minX, int minZ, int maxX, int maxZ) {
        // Uses the same chunk margin as around(), so both look at the same starts.
        for (long chunk : candidateChunks((minX >> 4) - REACH_CHUNKS, (minZ >> 4) - REACH_CHUNKS,
                (maxX >> 4) + REACH_CHUNKS, (maxZ >> 4) + REACH_CHUNKS)) {
            // Starts not looked up yet mean not prepared.
            List<StructureStart> found = this.starts.getIfPresent(chunk);
            // Only getIfPresent is used, so this check never triggers a search or a placement.
            if (found == null) {
                return false;
            }
            for (StructureStart start : found) {
                // Starts that shown() rejects never get a cache entry, so they are excluded here
                // or the range could never count as prepared.
                if (shown(start) && this.placed.getIfPresent(start) == null
                    && this.placedCoarse.getIfPresent(start) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The structure column with the highest top within the {@code spacing}-wide square starting
     * at the position, or null when no structure has a column there.
     */
    @Nullable
    public static Column columnFor(List<Built> structures, int x, int z, int spacing) {
        // Returns the column with the greatest top among all listed structures; with equal tops
        // the first one found is kept, because the comparison is strict.
        Column best = null;
        for (Built built : structures) {
            // The square is clipped to the structure's box; e.g. x = 100, spacing 4 and a box
            // starting at 102 give bx 102 to 103, and a square that misses the box leaves min
            // above max so the loop does not run.
            int minX = Math.max(x, built.minX);
            int maxX = Math.min(x + spacing - 1, built.minX + built.sizeX - 1);
            int minZ = Math.max(z, built.minZ);
            int maxZ = Math.min(z + spacing - 1, built.minZ + built.sizeZ - 1);
            for (int bx = minX; bx <= maxX; bx++) {
                for (int bz = minZ; bz <= maxZ; bz++) {
                    // Null where nothing was written in that column.
                    Column column = built.columnAt(bx, bz);
                    if (column != null && (best == null || column.top() > best.top())) {
                        best = column;
                    }
                }
            }
        }
        return best;
    }

    /**
     * The ground adapted by the structures at the position, the last one in the list winning,
     * or {@code MIN_VALUE} where none changed it.
     */
    public static int groundFor(List<Built> structures, int x, int z) {
        // The list order decides overlaps, and around() returns structures in candidate-chunk
        // order.
        int ground = Integer.MIN_VALUE;
        for (Built built : structures) {
            int value = built.groundAt(x, z);
            if (value != Integer.MIN_VALUE) {
                ground = value;
            }
        }
        return ground;
    }

    /**
     * Full-detail placement: measure the ground, optionally adapt it, run the pieces on a level
     * reading that ground, then reduce the writes to columns.
     */
    private Built place(StructureStart start) {
        if (this.profile != null) {
            return placeInProfile(start);
        }
        long begin = System.nanoTime();
        BoundingBox box = start.getBoundingBox();
        Structure structure = start.getStructure();
        // Every adaptation other than NONE, including BURY, goes through adaptTerrain here.
        boolean adapts = structure.terrainAdaptation() != TerrainAdjustment.NONE;
        // Adapting structures reshape the ground around their box, so the measured ground
        // extends past it by the beardifier reach.
        int reach = (adapts ? 12 : 0) + 1;
        // The origin is aligned down to a multiple of 4; e.g. box minX -10 with reach 13 gives
        // -23, and floorDiv(-23, 4) * 4 = -24.
        int groundMinX = Math.floorDiv(box.minX() - reach, 4) * 4;
        int groundMinZ = Math.floorDiv(box.minZ() - reach, 4) * 4;
        // One square grid covers the larger of the two spans; e.g. box X from -10 to 20 with
        // origin -24 gives 20 + 13 + 24 + 1 = 58 columns per side.
        int groundSize = Math.max(box.maxX() + reach - groundMinX, box.maxZ() + reach - groundMinZ) + 1;
        // The resulting heights are used as a groundSize-by-groundSize grid at one-block spacing,
        // indexed i + j * groundSize.
        SurfaceTile raw = SurfaceTile.generate(this.sampler, groundMinX, groundMinZ, 1, groundSize, 1);
        // The copy is modified in place while raw.heights stays untouched for the change
        // comparison below.
        int[] ground = raw.heights.clone();
        long terrainDone = System.nanoTime();
        this.timings[1].add(terrainDone - begin);
        // Short-circuit: structures without adaptation never run the beardifier search and report
        // no change.
        boolean changed = adapts && adaptTerrain(start, groundMinX, groundMinZ, groundSize, ground);
        long adaptDone = System.nanoTime();
        this.timings[2].add(adaptDone - terrainDone);

        // Only changed columns keep their adapted height; the rest are marked unchanged.
        int[] adapted = null;
        // Example: raw 64 and adapted 64 becomes MIN_VALUE, raw 64 and adapted 67 keeps 67, so
        // groundAt later reports only reshaped columns.
        if (changed) {
            adapted = ground.clone();
            for (int i = 0; i < adapted.length; i++) {
                if (adapted[i] == raw.heights[i]) {
                    adapted[i] = Integer.MIN_VALUE;
                }
            }
        }
        // Pieces see the adapted ground inside the measured square and the generator's ground
        // outside it.
        VirtualLevel.Terrain terrain = new VirtualLevel.Terrain() {
            @Override
            public int ground(int x, int z) {
                int i = x - groundMinX;
                int j = z - groundMinZ;
                return i >= 0 && j >= 0 && i < groundSize && j < groundSize
                    ? ground[i + j * groundSize] : generator.ground(x, z);
            }

            @Override
            public BlockState top(int x, int z) {
                // The top block comes from the surface biome's look, not from what the column
                // actually holds.
                return BiomeLook.of(raw.biomeAt(x, z)).top();
            }

            @Override
            public Holder<Biome> biome(int x, int y, int z) {
                // Near the ground the surface biome applies; elsewhere the sampled biome.
                return Math.abs(y - ground(x, z)) <= UNDERGROUND_MARGIN
                    ? raw.biomeAt(x, z) : sampler.biome(x, y, z);
            }
        };
        // A fresh level per placement, so writes from different structures never mix.
        VirtualLevel level = new VirtualLevel(terrain, this.seed, this.minY, this.height, this.seaLevel,
            this.registries, this.dimensionType);
        // The pieces timing also includes building the terrain view and the level.
        placePieces(start, level);
        this.timings[3].add(System.nanoTime() - adaptDone);
        // Ground step 1; adapted stays null when nothing changed, so the result then reports no
        // adapted ground.
        Built result = new Built(name(structure), box, start.getChunkPos(),
            columns(box, level.writes()), groundMinX, groundMinZ, groundSize, 1, adapted);
        if (DhTurbo.DEBUG) {
            DhTurbo.LOGGER.debug("Built {} at {} in {} ms", name(structure), box.getCenter(),
                (System.nanoTime() - begin) / 1_000_000);
        }
        return result;
    }

    /** Construction on profile dimensions: the profile terrain replaces the sampled heightmap. */
    private Built placeInProfile(StructureStart start) {
        // Profiled placement has no ground measuring or adaptation, so only the pieces timing is
        // recorded.
        long begin = System.nanoTime();
        BoundingBox box = start.getBoundingBox();
        // Both ground and solidity come from the profile's columns rather than from a heightmap.
        ProfileTerrain.Columns columns = this.profile.columns();
        var settings = this.generator.generatorSettings().value();
        VirtualLevel.Terrain terrain = new VirtualLevel.Terrain() {
            @Override
            public int ground(int x, int z) {
                return columns.top(x, z);
            }

            @Override
            public BlockState top(int x, int z) {
                // Top, rock and fluid all use the dimension's default block or fluid from the
                // noise settings.
                return settings.defaultBlock();
            }

            @Override
            public Holder<Biome> biome(int x, int y, int z) {
                return sampler.biome(x, y, z);
            }

            @Override
            public Boolean solid(int x, int y, int z) {
                return columns.solid(x, y, z);
            }

            @Override
            public BlockState rock() {
                return settings.defaultBlock();
            }

            @Override
            public BlockState fluid() {
                return settings.defaultFluid();
            }
        };
        VirtualLevel level = new VirtualLevel(terrain, this.seed, this.minY, this.height, this.seaLevel,
            this.registries, this.dimensionType);
        placePieces(start, level);
        this.timings[3].add(System.nanoTime() - begin);
        // Ground origin at the box corner, size 1 and no adapted array: intersects() then uses the
        // box and groundAt returns MIN_VALUE everywhere.
        return new Built(name(start.getStructure()), box, start.getChunkPos(),
            columns(box, level.writes()), box.minX(), box.minZ(), 1, 1, null);
    }

    /** Cheaper placement on a coarse ground grid, interpolated between cells. */
    private Built placeCoarse(StructureStart start) {
        // Coarse placement mirrors place() but measures the ground on a grid and flattens instead
        // of running the beardifier.
        long begin = System.nanoTime();
        BoundingBox box = start.getBoundingBox();
        Structure structure = start.getStructure();
        // Boxes up to 64 blocks on their longer side use 4-block cells, larger ones use
        // COARSE_STEP.
        boolean small = Math.max(box.getXSpan(), box.getZSpan()) <= SMALL_SIZE;
        int cell = small ? 4 : COARSE_STEP;
        // Example: box X from 5 to 70 spans 66 blocks, so cell 8, origin 0 and size (70 - 0) / 8 +
        // 2 = 10 points, which reach x = 72; the extra point is the right neighbour the
        // interpolation below needs for the last cell.
        int groundMinX = Math.floorDiv(box.minX(), cell) * cell;
        int groundMinZ = Math.floorDiv(box.minZ(), cell) * cell;
        int groundSize = Math.max(box.maxX() - groundMinX, box.maxZ() - groundMinZ) / cell + 2;
        // The heights form a groundSize-square grid of points cell blocks apart, matching the
        // indexing used below and in groundAt.
        SurfaceTile raw = SurfaceTile.generate(this.sampler, groundMinX, groundMinZ, cell, groundSize, 1, small);
        int[] ground = raw.heights.clone();
        long terrainDone = System.nanoTime();
        this.timings[1].add(terrainDone - begin);

        // The ground is flattened under the pieces instead of running the beardifier.
        int[] adapted = null;
        // Only structures with an adaptation are flattened; the mark-unchanged step is the same as
        // in place().
        if (structure.terrainAdaptation() != TerrainAdjustment.NONE
            && flattenUnderPieces(start, groundMinX, groundMinZ, groundSize, cell, ground)) {
            adapted = ground.clone();
            for (int i = 0; i < adapted.length; i++) {
                if (adapted[i] == raw.heights[i]) {
                    adapted[i] = Integer.MIN_VALUE;
                }
            }
        }
        long adaptDone = System.nanoTime();
        this.timings[2].add(adaptDone - terrainDone);

        // The last cell index whose right and far neighbours both exist in the grid.
        int maxIndex = groundSize - 2;
        VirtualLevel.Terrain terrain = new VirtualLevel.Terrain() {
            @Override
            public int ground(int x, int z) {
                // Bilinear interpolation between the four grid points of the cell; e.g. cell 8,
                // points 64 and 72 and dx 2 into the cell give fx 0.25 and a near value of 66.
                int dx = x - groundMinX;
                int dz = z - groundMinZ;
                int i = Math.floorDiv(dx, cell);
                int j = Math.floorDiv(dz, cell);
                // Positions outside the grid fall back to the generator's ground.
                if (i < 0 || j < 0 || i > maxIndex || j > maxIndex) {
                    return generator.ground(x, z);
                }
                double fx = (dx - i * cell) / (double) cell;
                double fz = (dz - j * cell) / (double) cell;
                int row = j * groundSize;
                double near = ground[i + row] + (ground[i + 1 + row] - ground[i + row]) * fx;
                double far = ground[i + row + groundSize]
                    + (ground[i + 1 + row + groundSize] - ground[i + row + groundSize]) * fx;
                // The blended height is rounded to the nearest block.
                return (int) Math.round(near + (far - near) * fz);
            }

            @Override
            public BlockState top(int x, int z) {
                return BiomeLook.of(raw.biomeAt(x, z)).top();
            }

            @Override
            public Holder<Biome> biome(int x, int y, int z) {
                return Math.abs(y - ground(x, z)) <= UNDERGROUND_MARGIN
                    ? raw.biomeAt(x, z) : sampler.biome(x, y, z);
            }
        };
        VirtualLevel level = new VirtualLevel(terrain, this.seed, this.minY, this.height, this.seaLevel,
            this.registries, this.dimensionType);
        placePieces(start, level);
        this.timings[3].add(System.nanoTime() - adaptDone);
        return new Built(name(structure), box, start.getChunkPos(),
            columns(box, level.writes()), groundMinX, groundMinZ, groundSize, cell, adapted);
    }

    /**
     * Sets the coarse ground to the floor of every piece that adapts the terrain (burying
     * excepted), on the grid cells inside the piece's span. Returns whether anything changed.
     */
    private static boolean flattenUnderPieces(StructureStart start,
                                              int groundMinX, int groundMinZ, int groundSize, int cell,
                                              int[] ground) {
        // The structure's own adaptation applies to rigid pool pieces and plain pieces; pieces
        // that carry their own beardifier data use theirs.
        TerrainAdjustment structureAdjustment = start.getStructure().terrainAdaptation();
        boolean changed = false;
        for (StructurePiece piece : start.getPieces()) {
            BoundingBox box;
            TerrainAdjustment adjustment;
            int delta;
            if (piece instanceof PieceBeardifierModifier modifier) {
                box = modifier.getBeardifierBox();
                adjustment = modifier.getTerrainAdjustment();
                delta = modifier.getGroundLevelDelta();
            } else if (piece instanceof PoolElementStructurePiece pool) {
                // Non-rigid pool pieces are skipped.
                if (pool.getElement().getProjection() != StructureTemplatePool.Projection.RIGID) {
                    continue;
                }
                box = pool.getBoundingBox();
                adjustment = structureAdjustment;
                delta = pool.getGroundLevelDelta();
            } else {
                box = piece.getBoundingBox();
                adjustment = structureAdjustment;
                delta = 0;
            }
            // NONE and BURY leave the ground as measured.
            if (adjustment == TerrainAdjustment.NONE || adjustment == TerrainAdjustment.BURY) {
                continue;
            }
            // Grid cells inside the piece XZ span only.
            int floor = box.minY() + delta;
            // Ceiling division selects only points inside the span: origin 0, cell 8 and box X
            // from 5 to 70 give points 1 to 8, i.e. x = 8 to 64; both ends are clamped to the
            // grid.
            int fromI = Math.max(0, Math.floorDiv(box.minX() - groundMinX + cell - 1, cell));
            int toI = Math.min(groundSize - 1, Math.floorDiv(box.maxX() - groundMinX, cell));
            int fromJ = Math.max(0, Math.floorDiv(box.minZ() - groundMinZ + cell - 1, cell));
            int toJ = Math.min(groundSize - 1, Math.floorDiv(box.maxZ() - groundMinZ, cell));
            for (int j = fromJ; j <= toJ; j++) {
                for (int i = fromI; i <= toI; i++) {
                    // Where pieces overlap, the last one in the piece list sets the point; changed
                    // turns true only when a value actually differs.
                    if (ground[i + j * groundSize] != floor) {
                        ground[i + j * groundSize] = floor;
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /** The vanilla per-chunk placement loop, with pieces running against the virtual level. */
    private void placePieces(StructureStart start, VirtualLevel level) {
        // Runs the pieces once per chunk the bounding box covers, each pass clipped to that chunk.
        BoundingBox box = start.getBoundingBox();
        Structure structure = start.getStructure();
        // A single random is reused but reseeded at the start of every chunk pass.
        WorldgenRandom random = new WorldgenRandom(new XoroshiroRandomSource(0L));
        // A structure missing from the index uses 0.
        int index = this.stepIndex.getOrDefault(structure, 0);
        int step = structure.step().ordinal();
        List<StructurePiece> pieces = start.getPieces();
        BlockPos pivot = pivot(pieces);

        for (int chunkX = box.minX() >> 4; chunkX <= box.maxX() >> 4; chunkX++) {
            for (int chunkZ = box.minZ() >> 4; chunkZ <= box.maxZ() >> 4; chunkZ++) {
                int blockX = chunkX << 4;
                int blockZ = chunkZ << 4;
                // The area is the chunk's 16 by 16 columns over the dimension's height minus the
                // bottom and top layers, so a pass can only write inside that chunk.
                BoundingBox area = new BoundingBox(blockX, this.minY + 1, blockZ,
                    blockX + 15, this.minY + this.height - 1, blockZ + 15);
                ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
                // Decoration seed from world seed and chunk block origin, then feature seed from
                // the step index and step, so every chunk's pass starts from a fixed random state.
                long decorationSeed = random.setDecorationSeed(this.seed, blockX, blockZ);
                random.setFeatureSeed(decorationSeed, index, step);
                for (StructurePiece piece : pieces) {
                    // Pieces not touching this chunk's area are skipped for this pass.
                    if (piece.getBoundingBox().intersects(area)) {
                        try {
                            // The level's proxy is the world pieces write into; a null structure
                            // manager and the first piece's pivot are passed through.
                            piece.postProcess(level.proxy, null, this.generator, random, area, chunk, pivot);
                        } catch (VirtualLevel.NoEntities ignored) {
                            // Entities have no offline form; the rest of the piece is skipped.
                        } catch (RuntimeException exception) {
                            // A failing piece is counted and left out.
                            this.failures.increment();
                            report(piece.getType() + " in " + name(structure), exception);
                        }
                    }
                }
                try {
                    // afterPlace runs once per chunk pass with every piece of the start, after
                    // that chunk's pieces.
                    structure.afterPlace(level.proxy, null, this.generator, random, area, chunk, new PiecesContainer(pieces));
                } catch (VirtualLevel.NoEntities ignored) {
                    // Entities have no offline form.
                } catch (RuntimeException exception) {
                    this.failures.increment();
                    report("after-place of " + name(structure), exception);
                }
            }
        }
    }

    /**
     * String.valueOf turns an unregistered structure's null key into the text "null".
     */
    private String name(Structure structure) {
        return String.valueOf(this.registries.registryOrThrow(Registries.STRUCTURE).getKey(structure));
    }

    /**
     * The pivot is the first piece's horizontal centre at its lowest Y; getFirst requires a
     * non-empty piece list.
     */
    private static BlockPos pivot(List<StructurePiece> pieces) {
        BoundingBox first = pieces.getFirst().getBoundingBox();
        var center = first.getCenter();
        return new BlockPos(center.getX(), first.minY(), center.getZ());
    }

    /**
     * Recomputes the ground around the structure from the real density plus the structure's
     * beardifier, chunk by chunk. Returns whether any column changed.
     */
    private boolean adaptTerrain(StructureStart start, int groundMinX, int groundMinZ, int groundSize, int[] ground) {
        // Works on the full-detail ground square in place, overwriting each column whose surface
        // moved.
        TerrainAdjustment adjustment = start.getStructure().terrainAdaptation();
        // Real density at corners, cached across all chunks of this structure.
        Long2DoubleMap corners = new Long2DoubleOpenHashMap();
        SurfaceSampler.CornerSource cornerSource = (x, y, z) -> {
            long key = BlockPos.asLong(x, y, z);
            // NaN marks an absent entry.
            double value = corners.getOrDefault(key, Double.NaN);
            if (Double.isNaN(value)) {
                value = this.sampler.realDensity(x, y, z);
                corners.put(key, value);
            }
            return value;
        };
        int maxY = this.sampler.maxY();
        boolean changed = false;
        int groundMaxX = groundMinX + groundSize - 1;
        int groundMaxZ = groundMinZ + groundSize - 1;

        // The beardifier is built per chunk from the pieces near that chunk.
        for (int chunkX = groundMinX >> 4; chunkX <= groundMaxX >> 4; chunkX++) {
            for (int chunkZ = groundMinZ >> 4; chunkZ <= groundMaxZ >> 4; chunkZ++) {
                ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
                ObjectList<Beardifier.Rigid> rigids = new ObjectArrayList<>();
                ObjectList<JigsawJunction> junctions = new ObjectArrayList<>();
                collectBeard(start, adjustment, chunk, rigids, junctions);
                // Chunks with no beardifier input keep their measured ground.
                if (rigids.isEmpty() && junctions.isEmpty()) {
                    continue;
                }
                // Each column is searched downward from above both the structure and the raw
                // ground to below both.
                int low = Integer.MAX_VALUE;
                int high = Integer.MIN_VALUE;
                for (Beardifier.Rigid rigid : rigids) {
                    low = Math.min(low, rigid.box().minY() + rigid.groundLevelDelta());
                    high = Math.max(high, Math.max(rigid.box().minY() + rigid.groundLevelDelta(), rigid.box().maxY()));
                }
                for (JigsawJunction junction : junctions) {
                    low = Math.min(low, junction.getSourceGroundY());
                    high = Math.max(high, junction.getSourceGroundY());
                }
                // The beardifier is built from this chunk's inputs only.
                Beardifier beard = new Beardifier(rigids.iterator(), junctions.iterator());
                for (int x = Math.max(chunk.getMinBlockX(), groundMinX); x <= Math.min(chunk.getMaxBlockX(), groundMaxX); x++) {
                    for (int z = Math.max(chunk.getMinBlockZ(), groundMinZ); z <= Math.min(chunk.getMaxBlockZ(), groundMaxZ); z++) {
                        // Same indexing as the ground array, one block per entry.
                        int index = x - groundMinX + (z - groundMinZ) * groundSize;
                        int raw = ground[index];
                        // Example: raw ground 70 with low 60 and high 75 scans from max(70, 87) =
                        // 87 down to min(70, 48) - 1 = 47, clamped to the sampler's top and the
                        // dimension's minimum Y.
                        int from = Math.min(maxY - 1, Math.max(raw, high + 12));
                        int to = Math.max(minY, Math.min(raw, low - 12) - 1);
                        int surface = raw;
                        // The first positive combined density from the top sets the surface one
                        // block above it; if none is found the column keeps its raw height.
                        for (int y = from; y >= to; y--) {
                            // Block density from the sampler, read through the cached corners,
                            // plus the beardifier's value at the same point.
                            double density = this.sampler.blockDensity(x, y, z, cornerSource)
                                + beard.compute(new DensityFunction.SinglePointContext(x, y, z));
                            if (density > 0) {
                                surface = y + 1;
                                break;
                            }
                        }
                        if (surface != raw) {
                            ground[index] = surface;
                            changed = true;
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * The beardifier inputs for one chunk: rigid boxes and jigsaw junctions of the pieces within
     * 12 blocks of it.
     */
    private static void collectBeard(StructureStart start, TerrainAdjustment adjustment, ChunkPos chunk,
                                     ObjectList<Beardifier.Rigid> rigids, ObjectList<JigsawJunction> junctions) {
        // Fills the two lists in place for one chunk.
        int minX = chunk.getMinBlockX();
        int minZ = chunk.getMinBlockZ();
        for (StructurePiece piece : start.getPieces()) {
            // Pieces more than 12 blocks from the chunk contribute nothing.
            if (!piece.isCloseToChunk(chunk, 12)) {
                continue;
            }
            if (piece instanceof PieceBeardifierModifier modifier) {
                // Pieces carrying their own beardifier data use their own box, adjustment and
                // delta, and are dropped when their adjustment is NONE.
                if (modifier.getTerrainAdjustment() != TerrainAdjustment.NONE) {
                    rigids.add(new Beardifier.Rigid(modifier.getBeardifierBox(),
                        modifier.getTerrainAdjustment(), modifier.getGroundLevelDelta()));
                }
            } else if (piece instanceof PoolElementStructurePiece pool) {
                // Only rigid pool pieces add a box; their junctions are collected either way.
                if (pool.getElement().getProjection() == StructureTemplatePool.Projection.RIGID) {
                    rigids.add(new Beardifier.Rigid(pool.getBoundingBox(), adjustment, pool.getGroundLevelDelta()));
                }
                for (JigsawJunction junction : pool.getJunctions()) {
                    int x = junction.getSourceX();
                    int z = junction.getSourceZ();
                    // Junction sources are kept only strictly inside the chunk widened by 12; for
                    // a chunk starting at x = 0 that is x from -11 to 26.
                    if (x > minX - 12 && z > minZ - 12 && x < minX + 15 + 12 && z < minZ + 15 + 12) {
                        junctions.add(junction);
                    }
                }
            } else {
                // Any other piece adds its bounding box with the structure's adjustment and no
                // delta.
                rigids.add(new Beardifier.Rigid(piece.getBoundingBox(), adjustment, 0));
            }
        }
    }

    private void report(String what, Exception exception) {
        // The key includes the exception's text, so the same kind of failure with different
        // messages counts as distinct.
        String key = what + ": " + exception;
        // The map is static, so the limit of 20 applies to all instances together, and nothing in
        // this class removes entries.
        if (REPORTED.size() < 20 && REPORTED.putIfAbsent(key, Boolean.TRUE) == null) {
            // Logged once per distinct failure, for at most 20 of them.
            DhTurbo.LOGGER.info("A structure failed on distant terrain and is skipped there: {}", key, exception);
        }
    }

    /** Distills recorded block states into per-column runs. */
    private static Column[] columns(BoundingBox box, Long2ObjectMap<BlockState> writes) {
        // The result is indexed i + j * sizeX relative to the box's minimum corner, matching
        // Built.columnAt.
        int sizeX = box.getXSpan();
        int sizeZ = box.getZSpan();
        Long2ObjectMap<List<long[]>> perColumn = new Long2ObjectOpenHashMap<>();
        // States are numbered so each write fits in a long pair of Y and state id.
        List<BlockState> states = new ArrayList<>();
        Object2IntMap<BlockState> stateIds = new Object2IntOpenHashMap<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (Long2ObjectMap.Entry<BlockState> entry : writes.long2ObjectEntrySet()) {
            pos.set(entry.getLongKey());
            int i = pos.getX() - box.minX();
            int j = pos.getZ() - box.minZ();
            // Writes outside the box's horizontal span are dropped.
            if (i < 0 || j < 0 || i >= sizeX || j >= sizeZ) {
                continue;
            }
            // The first write of a state appends it to the list and gives it the next id; later
            // writes reuse that id.
            int id = stateIds.computeIfAbsent(entry.getValue(), key -> {
                states.add(entry.getValue());
                return states.size() - 1;
            });
            perColumn.computeIfAbsent((long) i + (long) j * sizeX, key -> new ArrayList<>())
                .add(new long[] {pos.getY(), id});
        }
        // Columns that received no write stay null.
        Column[] columns = new Column[sizeX * sizeZ];
        for (Long2ObjectMap.Entry<List<long[]>> entry : perColumn.long2ObjectEntrySet()) {
            List<long[]> blocks = entry.getValue();
            // Sorting by Y makes runs come out bottom to top.
            blocks.sort((a, b) -> Long.compare(a[0], b[0]));
            int[] bottoms = new int[blocks.size()];
            int[] tops = new int[blocks.size()];
            BlockState[] runStates = new BlockState[blocks.size()];
            int runs = 0;
            int top = Integer.MIN_VALUE;
            for (long[] block : blocks) {
                int y = (int) block[0];
                BlockState state = states.get((int) block[1]);
                // A write extends the previous run only when it sits directly on top of it with
                // the same state instance; e.g. stone at 64 and 65 makes one run from 64 to 66.
                if (runs > 0 && tops[runs - 1] == y && runStates[runs - 1] == state) {
                    tops[runs - 1] = y + 1; // extends the previous run
                } else {
                    bottoms[runs] = y;
                    tops[runs] = y + 1;
                    runStates[runs] = state;
                    runs++;
                }
                // Air writes still form runs but do not raise the top; a column of only air keeps
                // MIN_VALUE as its top.
                if (!state.isAir()) {
                    top = y + 1;
                }
            }
            // Arrays are trimmed to the number of runs actually used.
            columns[(int) entry.getLongKey()] = new Column(
                Arrays.copyOf(bottoms, runs),
                Arrays.copyOf(tops, runs),
                Arrays.copyOf(runStates, runs),
                top);
        }
        return columns;
    }

    /**
     * The placed result of one start: its column grid over the bounding box and, when terrain was
     * reshaped, the ground grid that records which columns changed.
     */
    public static final class Built {
        private final String name;
        private final BoundingBox box;
        private final ChunkPos startChunk;
        private final int minX;
        private final int minZ;
        private final int sizeX;
        private final int sizeZ;
        private final Column[] columns;
        private final int groundMinX;
        private final int groundMinZ;
        private final int groundSize;
        /**
         * 1 for full and profiled placements, the cell size for coarse ones.
         */
        private final int groundStep;

        /** Adapted ground; {@code MIN_VALUE} marks unchanged columns. */
        @Nullable
        private final int[] ground;

        Built(String name, BoundingBox box, ChunkPos startChunk, Column[] columns,
              int groundMinX, int groundMinZ, int groundSize, int groundStep, @Nullable int[] ground) {
            this.name = name;
            this.box = box;
            this.startChunk = startChunk;
            this.minX = box.minX();
            this.minZ = box.minZ();
            this.sizeX = box.getXSpan();
            this.sizeZ = box.getZSpan();
            this.columns = columns;
            this.groundMinX = groundMinX;
            this.groundMinZ = groundMinZ;
            this.groundSize = groundSize;
            this.groundStep = groundStep;
            this.ground = ground;
        }

        /** Approximate memory share for the cache budget; block states are shared, so not counted. */
        int weight() {
            // Example: a 10 by 10 box with 30 filled columns and a 58-square ground grid weighs 1
            // + 30 + 100 / 32 + 3364 / 32 = 1 + 30 + 3 + 105 = 139.
            int filled = 0;
            for (Column column : this.columns) {
                if (column != null) filled++;
            }
            return 1 + filled + this.columns.length / 32 + (this.ground != null ? this.ground.length / 32 : 0);
        }

        public String name() {
            return this.name;
        }

        public BoundingBox box() {
            return this.box;
        }

        public ChunkPos startChunk() {
            return this.startChunk;
        }

        /** The X origin the column grid indexes from (see {@link #columnAt}). */
        public int minX() {
            return this.minX;
        }

        /** The Z origin the column grid indexes from (see {@link #columnAt}). */
        public int minZ() {
            return this.minZ;
        }

        /** Grid width, starting at {@link #minX}. */
        public int sizeX() {
            return this.sizeX;
        }

        /** Grid depth, starting at {@link #minZ}. */
        public int sizeZ() {
            return this.sizeZ;
        }

        /** True when the structure changed the ground around it. */
        public boolean adaptedGround() {
            // Null ground means the placement changed no column.
            return this.ground != null;
        }

        boolean intersects(int fromX, int fromZ, int toX, int toZ) {
            // With adapted ground the reach is the whole ground square, groundSize times
            // groundStep blocks per side; otherwise it is the bounding box. Both ends are
            // inclusive.
            int reachMinX = this.ground != null ? this.groundMinX : this.minX;
            int reachMinZ = this.ground != null ? this.groundMinZ : this.minZ;
            int reachMaxX = this.ground != null ? this.groundMinX + this.groundSize * this.groundStep - 1 : this.minX + this.sizeX - 1;
            int reachMaxZ = this.ground != null ? this.groundMinZ + this.groundSize * this.groundStep - 1 : this.minZ + this.sizeZ - 1;
            return reachMaxX >= fromX && reachMinX <= toX && reachMaxZ >= fromZ && reachMinZ <= toZ;
        }

        /**
         * Ground adapted by the structure at the position, or {@code MIN_VALUE} where it left
         * the ground unchanged or the position lies outside the measured grid.
         */
        public int groundAt(int x, int z) {
            if (this.ground == null) {
                return Integer.MIN_VALUE;
            }
            // floorDiv maps a block to its grid point with no interpolation; e.g. step 8 and
            // origin 0 put x = 13 on point 1.
            int i = Math.floorDiv(x - this.groundMinX, this.groundStep);
            int j = Math.floorDiv(z - this.groundMinZ, this.groundStep);
            if (i < 0 || j < 0 || i >= this.groundSize || j >= this.groundSize) {
                return Integer.MIN_VALUE;
            }
            // Still MIN_VALUE for grid points that the adaptation left unchanged.
            return this.ground[i + j * this.groundSize];
        }

        /**
         * The structure's column at the block position, or null outside the box or where
         * nothing was placed.
         */
        @Nullable
        public Column columnAt(int x, int z) {
            // Indices are relative to the box's minimum corner, matching the layout that columns()
            // produces.
            int i = x - this.minX;
            int j = z - this.minZ;
            if (i < 0 || j < 0 || i >= this.sizeX || j >= this.sizeZ) {
                return null;
            }
            return this.columns[i + j * this.sizeX];
        }
    }

    /** Runs of one block state for a column, bottom to top, and the top above the highest non-air block. */
    public record Column(int[] bottoms, int[] tops, BlockState[] states, int top) {
    }
}
