// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members callers use.
package net.minecraft.server.level;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Chunks made in vanilla's order: structure starts, noise, surface; then pieces and features per step, vanilla
 * seeded, into the 3 x 3 chunks around. Chunks stay loaded. Sky light 15 above the motion-blocking top, else 0.
 */
public class ServerLevel extends Level implements LevelAccessor {
    /** Starts further than this many chunks away never reach a chunk. */
    private static final int STRUCTURE_REACH = 8;
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    private final NoiseBasedChunkGenerator generator;
    private final long seed;
    private final RegistryAccess registries;
    private final RandomState randomState;
    private final ServerChunkCache chunkSource;
    private final StructureTemplateManager templates = new StructureTemplateManager();
    private final ChunkGeneratorStructureState structureState;
    private final BiomeManager biomeManager;
    private final List<FeatureSorter.StepFeatureData> featuresPerStep;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * Chunks are held only in memory; the game saves them to region files and reloads them, while
     * here a new server regenerates every chunk.
     */
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private final Map<Long, Map<Structure, StructureStart>> starts = new HashMap<>();
    private final Set<Long> decorated = new HashSet<>();

    public ServerLevel(ResourceKey<Level> dimension, DimensionType type, NoiseBasedChunkGenerator generator, long seed,
            RegistryAccess registries) {
        this.dimension = dimension;
        this.type = type;
        this.generator = generator;
        this.seed = seed;
        this.registries = registries;
        this.randomState = RandomState.create(generator.generatorSettings().value(),
                registries.lookupOrThrow(Registries.NOISE), seed);
        this.chunkSource = new ServerChunkCache(generator, this.randomState);
        this.structureState = ChunkGeneratorStructureState.createForNormal(this.randomState, seed,
                generator.getBiomeSource(), registries.lookupOrThrow(Registries.STRUCTURE_SET));
        int minQuart = type.minY() >> 2;
        int maxQuart = (type.minY() + type.height() - 1) >> 2;
        this.biomeManager = new BiomeManager((qx, qy, qz) -> generator.getBiomeSource()
                .getNoiseBiome(qx, Math.clamp(qy, minQuart, maxQuart), qz, this.randomState.sampler()),
                BiomeManager.obfuscateSeed(seed));
        this.featuresPerStep = FeatureSorter.buildFeaturesPerStep(List.copyOf(generator.getBiomeSource().possibleBiomes()),
                biome -> biome.value().getGenerationSettings().features(), true);
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public DimensionType dimensionType() {
        return this.type;
    }

    public long getSeed() {
        return this.seed;
    }

    public RegistryAccess registryAccess() {
        return this.registries;
    }

    public ServerChunkCache getChunkSource() {
        return this.chunkSource;
    }

    public StructureTemplateManager getStructureManager() {
        return this.templates;
    }

    @Override
    public int getMinBuildHeight() {
        return this.type.minY();
    }

    @Override
    public int getHeight() {
        return this.type.height();
    }

    public List<ServerPlayer> players() {
        return this.players;
    }

    public void addPlayer(ServerPlayer player) {
        this.players.add(player);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return this.biomeManager.getBiome(pos);
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // The game propagates light, so sky light dims under overhangs and block light comes from
        // emitting blocks; here block light is always 0 and sky light is all or nothing.
        return layer != LightLayer.BLOCK && this.type.hasSkyLight() && pos.getY() > getChunk(pos.getX() >> 4, pos.getZ() >> 4)
                .getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX() & 15, pos.getZ() & 15) ? 15 : 0;
    }

    /** Generated when needed; synchronized as generating a chunk writes into its neighbours. */
    public synchronized LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        if (this.chunks.get(key) instanceof LevelChunk chunk) {
            return chunk;
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                decorate(x + dx, z + dz);
            }
        }
        LevelChunk chunk = new LevelChunk(this, (ProtoChunk) chunkAt(x, z), null);
        this.chunks.put(key, chunk);
        return chunk;
    }

    /** The chunk as far as it got, at least to its surface. */
    synchronized ChunkAccess chunkAt(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        ChunkAccess chunk = this.chunks.get(key);
        if (chunk == null) {
            ProtoChunk proto = new ProtoChunk(new ChunkPos(x, z), UpgradeData.EMPTY, this,
                    this.registries.registryOrThrow(Registries.BIOME), null);
            startsAt(x, z).forEach(proto::setStartForStructure);
            // The game also runs a carver step between surface and features, and spawns mobs
            // before a chunk is full; here a chunk goes straight from surface to decoration.
            this.generator.fillFromNoise(proto, this.randomState,
                    Beardifier.forStructuresInChunk(startsNear(x, z), proto.getPos()));
            this.generator.buildSurface(proto, this.randomState, this.registries);
            this.chunks.put(key, chunk = proto);
        }
        return chunk;
    }

    /** At most one start per structure set, picked as vanilla does. */
    private Map<Structure, StructureStart> startsAt(int x, int z) {
        return this.starts.computeIfAbsent(ChunkPos.asLong(x, z), key -> {
            Map<Structure, StructureStart> found = new HashMap<>();
            for (Holder<StructureSet> set : this.structureState.possibleStructureSets()) {
                if (!set.value().placement().isStructureChunk(this.structureState, x, z)) {
                    continue;
                }
                List<StructureSet.StructureSelectionEntry> left = new ArrayList<>(set.value().structures());
                WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
                random.setLargeFeatureSeed(this.seed, x, z);
                int total = left.stream().mapToInt(StructureSet.StructureSelectionEntry::weight).sum();
                while (!left.isEmpty()) {
                    int index = 0;
                    if (left.size() > 1) {
                        for (int pick = random.nextInt(total); pick >= left.get(index).weight(); index++) {
                            pick -= left.get(index).weight();
                        }
                    }
                    StructureSet.StructureSelectionEntry entry = left.remove(index);
                    Structure structure = entry.structure().value();
                    StructureStart start = structure.generate(this.registries, this.generator,
                            this.generator.getBiomeSource(), this.randomState, this.templates, this.seed,
                            new ChunkPos(x, z), 0, this, structure.biomes()::contains);
                    if (start.isValid()) {
                        found.put(structure, start);
                        break;
                    }
                    total -= entry.weight();
                }
            }
            return found;
        });
    }

    private List<StructureStart> startsNear(int x, int z) {
        List<StructureStart> near = new ArrayList<>();
        for (int dx = -STRUCTURE_REACH; dx <= STRUCTURE_REACH; dx++) {
            for (int dz = -STRUCTURE_REACH; dz <= STRUCTURE_REACH; dz++) {
                near.addAll(startsAt(x + dx, z + dz).values());
            }
        }
        return near;
    }

    /** Pieces and features of one chunk, written into the 3 x 3 chunks around it. */
    private void decorate(int x, int z) {
        if (!this.decorated.add(ChunkPos.asLong(x, z))) {
            return;
        }
        WorldGenRegion region = new WorldGenRegion(this, x, z);
        ChunkPos pos = new ChunkPos(x, z);
        int minX = x << 4;
        int minZ = z << 4;
        int minY = getMinBuildHeight();
        BoundingBox box = new BoundingBox(minX, minY + 1, minZ, minX + 15, minY + getHeight() - 1, minZ + 15);
        List<StructureStart> near = startsNear(x, z).stream().filter(start -> start.getBoundingBox().intersects(box)).toList();
        WorldgenRandom random = new WorldgenRandom(new XoroshiroRandomSource(0L));
        long decorationSeed = random.setDecorationSeed(this.seed, minX, minZ);
        BlockPos origin = new BlockPos(minX, minY, minZ);
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            // A structure's index is its place among the step's structures in registry order.
            int index = 0;
            for (Structure structure : this.registries.<Structure>registryOrThrow(Registries.STRUCTURE)) {
                if (structure.step() == step) {
                    random.setFeatureSeed(decorationSeed, index++, step.ordinal());
                    for (StructureStart start : near) {
                        if (start.getStructure() == structure) {
                            start.placeInChunk(region, null, this.generator, random, box, pos);
                        }
                    }
                }
            }
            // Every feature has a biome filter, so running all equals vanilla's run of those of the biomes here.
            List<PlacedFeature> features = step.ordinal() < this.featuresPerStep.size()
                    ? this.featuresPerStep.get(step.ordinal()).features() : List.of();
            for (index = 0; index < features.size(); index++) {
                random.setFeatureSeed(decorationSeed, index, step.ordinal());
                features.get(index).placeWithBiomeCheck(region, this.generator, random, origin);
            }
        }
    }
}
