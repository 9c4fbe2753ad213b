// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public HolderSet<Biome> biomes() {
        return this.settings.biomes();
    }

    public GenerationStep.Decoration step() {
        return this.settings.step();
    }

    public TerrainAdjustment terrainAdaptation() {
        return this.settings.terrainAdaptation();
    }

    /** The start in the chunk, or {@link StructureStart#INVALID_START} when the structure finds no place or biome there. */
    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
                                   RandomState randomState, StructureTemplateManager templateManager, long seed,
                                   ChunkPos chunkPos, int references, LevelHeightAccessor heightAccessor,
                                   Predicate<Holder<Biome>> validBiome) {
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureSeed(seed, chunkPos.x, chunkPos.z);
        Optional<GenerationStub> stub = this.findGenerationPoint(
            new GenerationContext(chunkGenerator, biomeSource, randomState, random, chunkPos, heightAccessor));
        BlockPos pos = stub.map(GenerationStub::position).orElse(null);
        if (pos == null || !validBiome.test(biomeSource.getNoiseBiome(QuartPos.fromBlock(pos.getX()),
                QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()), randomState.sampler()))) {
            return StructureStart.INVALID_START;
        }
        // If the stub's piece list is empty, this still builds a new start, and isValid reports it
        // false; in that case the game's generate returns INVALID_START instead.
        return new StructureStart(this, chunkPos, references, new PiecesContainer(stub.get().pieces()));
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public void afterPlace(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
                           RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, PiecesContainer pieces) {
    }

    /** The first air block above the ground at the chunk's centre. */
    protected static int surfaceAtCenter(GenerationContext context) {
        return context.chunkGenerator().getBaseHeight(context.chunkPos().getBlockX(8), context.chunkPos().getBlockZ(8),
            Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
    }

    public record StructureSettings(HolderSet<Biome> biomes, GenerationStep.Decoration step,
                                    TerrainAdjustment terrainAdaptation) {
    }

    public record GenerationContext(ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
                                    WorldgenRandom random, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
    }

    /** The start position, whose biome must be valid, and the pieces laid out from there. */
    public record GenerationStub(BlockPos position, List<StructurePiece> pieces) {
    }
}
