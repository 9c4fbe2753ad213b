// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, BoundingBox boundingBox) {
        this.type = type;
        this.boundingBox = boundingBox;
    }

    public BoundingBox getBoundingBox() {
        return this.boundingBox;
    }

    public StructurePieceType getType() {
        return this.type;
    }

    public boolean isCloseToChunk(ChunkPos chunkPos, int distance) {
        return this.boundingBox.maxX() >= chunkPos.getMinBlockX() - distance
            && this.boundingBox.minX() <= chunkPos.getMaxBlockX() + distance
            && this.boundingBox.maxZ() >= chunkPos.getMinBlockZ() - distance
            && this.boundingBox.minZ() <= chunkPos.getMaxBlockZ() + distance;
    }

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot);

    /** Places relative to the box's minimum corner (no rotation here), if inside {@code box}. */
    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        BlockPos pos = new BlockPos(this.boundingBox.minX() + x, this.boundingBox.minY() + y, this.boundingBox.minZ() + z);
        if (box.isInside(pos.getX(), pos.getY(), pos.getZ())) {
            // The game's placeBlock also mirrors and rotates the state and schedules a tick for
            // any fluid left at the spot; this stub only sets the block.
            level.setBlock(pos, state, 2);
        }
    }
}
