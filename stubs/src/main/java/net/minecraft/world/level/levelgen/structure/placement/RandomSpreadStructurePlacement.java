// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

/** One candidate chunk per square region of {@code spacing} chunks, at least {@code separation} from the next. */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing, separation, salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public int spacing() {
        return this.spacing;
    }

    /** The candidate chunk of the region holding the given chunk. */
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, this.spacing);
        int regionZ = Math.floorDiv(chunkZ, this.spacing);
        LegacyRandomSource random = new LegacyRandomSource(
            seed ^ regionX * 0x9E3779B97F4A7C15L ^ regionZ * 0xC2B2AE3D27D4EB4FL ^ this.salt);
        int limit = this.spacing - this.separation;
        return new ChunkPos(regionX * this.spacing + random.nextInt(limit), regionZ * this.spacing + random.nextInt(limit));
    }

    @Override
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos chunk = this.getPotentialStructureChunk(state.getLevelSeed(), chunkX, chunkZ);
        return chunk.x == chunkX && chunk.z == chunkZ;
    }
}
