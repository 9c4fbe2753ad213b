// Stand-in for Minecraft 1.21.1 (net.minecraft): plain structure of the stand-in world.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** Two crossing nether-brick bridges with railings, on pillars down to the ground. */
public class NetherFortressStructure extends Structure {
    public NetherFortressStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getBlockX(8);
        int z = context.chunkPos().getBlockZ(8);
        int y = 56 + context.random().nextInt(16);
        int length = 16 + context.random().nextInt(8);
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), pieces -> {
            pieces.add(new Bridge(new BoundingBox(x - length, y, z - 2, x + length, y + 2, z + 2)));
            pieces.add(new Bridge(new BoundingBox(x - 2, y, z - length, x + 2, y + 2, z + length)));
        }));
    }

    static class Bridge extends StructurePiece {
        Bridge(BoundingBox box) {
            super(StructurePieceType.NETHER_BRIDGE, box);
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
            BlockState bricks = Blocks.NETHER_BRICKS.defaultBlockState();
            int maxX = this.boundingBox.getXSpan() - 1;
            int maxZ = this.boundingBox.getZSpan() - 1;
            boolean alongX = maxX > maxZ;
            for (int x = 0; x <= maxX; x++) {
                for (int z = 0; z <= maxZ; z++) {
                    boolean rail = alongX ? z == 0 || z == maxZ : x == 0 || x == maxX;
                    this.placeBlock(level, bricks, x, 0, z, box);
                    this.placeBlock(level, rail ? bricks : Blocks.AIR.defaultBlockState(), x, 1, z, box);
                    if (rail && (alongX ? x : z) % 8 == 0) {
                        this.fillColumnDown(level, bricks, x, -1, z, box);
                    }
                }
            }
        }
    }
}
