// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * A part of a structure with its box. Pieces write blocks through the level they get, only inside the
 * chunk box of the call, so each chunk receives its own share. Helper coordinates are relative to the box's
 * minimum corner (no rotation in these stand-ins).
 */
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

    /** Whether the box comes within the distance of the chunk, horizontally. */
    public boolean isCloseToChunk(ChunkPos chunkPos, int distance) {
        return this.boundingBox.maxX() >= chunkPos.getMinBlockX() - distance
            && this.boundingBox.minX() <= chunkPos.getMaxBlockX() + distance
            && this.boundingBox.maxZ() >= chunkPos.getMinBlockZ() - distance
            && this.boundingBox.minZ() <= chunkPos.getMaxBlockZ() + distance;
    }

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot);

    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        int wx = this.boundingBox.minX() + x;
        int wy = this.boundingBox.minY() + y;
        int wz = this.boundingBox.minZ() + z;
        if (box.isInside(wx, wy, wz)) {
            level.setBlock(new BlockPos(wx, wy, wz), state, 2);
        }
    }

    /** Fills the range: {@code edge} on its outer faces, {@code inside} within. */
    protected void generateBox(WorldGenLevel level, BoundingBox box, int minX, int minY, int minZ,
                               int maxX, int maxY, int maxZ, BlockState edge, BlockState inside) {
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    boolean onEdge = y == minY || y == maxY || x == minX || x == maxX || z == minZ || z == maxZ;
                    this.placeBlock(level, onEdge ? edge : inside, x, y, z, box);
                }
            }
        }
    }

    /** Fills from the position down through air and fluid, so the piece stands on the ground. */
    protected void fillColumnDown(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        int wx = this.boundingBox.minX() + x;
        int wz = this.boundingBox.minZ() + z;
        for (int wy = this.boundingBox.minY() + y; wy > level.getMinBuildHeight() && box.isInside(wx, wy, wz); wy--) {
            BlockPos pos = new BlockPos(wx, wy, wz);
            BlockState present = level.getBlockState(pos);
            if (!present.isAir() && !present.liquid()) {
                return;
            }
            level.setBlock(pos, state, 2);
        }
    }
}
