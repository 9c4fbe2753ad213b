// Stand-in for Minecraft 1.21.1 (net.minecraft): plain piece of the stand-in world's structures.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** Shell on the faces, {@code inside} within; shell pillars down to the ground every {@code pillars} columns (0: none). */
class BoxPiece extends StructurePiece {
    private final BlockState shell;
    private final BlockState inside;
    private final int pillars;

    BoxPiece(StructurePieceType type, BoundingBox box, BlockState shell, BlockState inside, int pillars) {
        super(type, box);
        this.shell = shell;
        this.inside = inside;
        this.pillars = pillars;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        int maxX = this.boundingBox.getXSpan() - 1;
        int maxY = this.boundingBox.getYSpan() - 1;
        int maxZ = this.boundingBox.getZSpan() - 1;
        for (int x = 0; x <= maxX; x++) {
            for (int z = 0; z <= maxZ; z++) {
                for (int y = 0; y <= maxY; y++) {
                    boolean face = y == 0 || y == maxY || x == 0 || x == maxX || z == 0 || z == maxZ;
                    this.placeBlock(level, face ? this.shell : this.inside, x, y, z, box);
                }
                for (int y = this.boundingBox.minY() - 1; this.pillars > 0 && x % this.pillars == 0
                        && z % this.pillars == 0 && y > level.getMinBuildHeight(); y--) {
                    BlockPos pos = new BlockPos(this.boundingBox.minX() + x, y, this.boundingBox.minZ() + z);
                    BlockState present = level.getBlockState(pos);
                    if (!box.isInside(pos.getX(), y, pos.getZ()) || !present.isAir() && !present.liquid()) {
                        break;
                    }
                    level.setBlock(pos, this.shell, 2);
                }
            }
        }
    }
}
