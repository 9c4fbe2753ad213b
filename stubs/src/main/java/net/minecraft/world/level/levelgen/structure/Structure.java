// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A structure kind: where it may start and which pieces it lays out there. */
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
        if (stub.isEmpty() || !validBiome.test(biomeSource.getNoiseBiome(QuartPos.fromBlock(stub.get().position().getX()),
                QuartPos.fromBlock(stub.get().position().getY()), QuartPos.fromBlock(stub.get().position().getZ()),
                randomState.sampler()))) {
            return StructureStart.INVALID_START;
        }
        return new StructureStart(this, chunkPos, references, new PiecesContainer(stub.get().pieces()));
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    /** Runs once per chunk after the pieces there are placed. */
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
