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
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.common.world.PieceBeardifierModifier;

/** A small house on a stone yard, on land. */
public class HouseStructure extends Structure {
    public HouseStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int y = surfaceAtCenter(context);
        int x = context.chunkPos().getBlockX(8);
        int z = context.chunkPos().getBlockZ(8);
        int half = 2 + context.random().nextInt(2);
        return y <= context.chunkGenerator().getSeaLevel() ? Optional.empty()
            : Optional.of(new GenerationStub(new BlockPos(x, y, z), pieces -> {
                pieces.add(new Yard(new BoundingBox(x - half - 2, y - 1, z - half - 2, x + half + 2, y - 1, z + half + 2)));
                pieces.add(new House(new BoundingBox(x - half, y, z - half, x + half, y + 4, z + half), true,
                    Blocks.OAK_PLANKS.defaultBlockState()));
            }));
    }

    /** Chooses its own ground adaptation: a box beard up to the yard's top. */
    static class Yard extends StructurePiece implements PieceBeardifierModifier {
        Yard(BoundingBox box) {
            super(StructurePieceType.YARD, box);
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
            BlockState stone = Blocks.STONE_BRICKS.defaultBlockState();
            this.generateBox(level, box, 0, 0, 0, this.boundingBox.getXSpan() - 1, 0, this.boundingBox.getZSpan() - 1,
                stone, stone);
        }

        @Override
        public BoundingBox getBeardifierBox() {
            return this.boundingBox;
        }

        @Override
        public TerrainAdjustment getTerrainAdjustment() {
            return TerrainAdjustment.BEARD_BOX;
        }

        @Override
        public int getGroundLevelDelta() {
            return 1;
        }
    }

    /** Floor, walls with log corners, flat roof, and a door on the low-z or high-z side. */
    static class House extends StructurePiece {
        private final boolean doorAtMinZ;
        private final BlockState wall;

        House(BoundingBox box, boolean doorAtMinZ, BlockState wall) {
            super(StructurePieceType.HOUSE, box);
            this.doorAtMinZ = doorAtMinZ;
            this.wall = wall;
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
            int maxX = this.boundingBox.getXSpan() - 1;
            int maxZ = this.boundingBox.getZSpan() - 1;
            BlockState air = Blocks.AIR.defaultBlockState();
            this.generateBox(level, box, 0, 0, 0, maxX, 4, maxZ, this.wall, air);
            for (int y = 1; y < 4; y++) {
                for (int corner = 0; corner < 4; corner++) {
                    this.placeBlock(level, Blocks.OAK_LOG.defaultBlockState(), corner % 2 * maxX, y, corner / 2 * maxZ, box);
                }
            }
            this.generateBox(level, box, maxX / 2, 1, this.doorAtMinZ ? 0 : maxZ, maxX / 2, 2, this.doorAtMinZ ? 0 : maxZ, air, air);
        }
    }
}
