// Stand-in for Minecraft 1.21.1 (net.minecraft): plain structure of the stand-in world.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.common.world.PieceBeardifierModifier;

/** A small plank house on a stone yard, on land. */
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
        return y <= context.chunkGenerator().getSeaLevel() ? Optional.empty() : Optional.of(new GenerationStub(
            new BlockPos(x, y, z), List.of(new Yard(new BoundingBox(x - half - 2, y - 1, z - half - 2, x + half + 2, y - 1, z + half + 2)),
                new BoxPiece(StructurePieceType.HOUSE, new BoundingBox(x - half, y, z - half, x + half, y + 4, z + half),
                    Blocks.OAK_PLANKS.defaultBlockState(), Blocks.AIR.defaultBlockState(), 0))));
    }

    /** Chooses its own ground adaptation: a box beard up to the yard's top. */
    static class Yard extends BoxPiece implements PieceBeardifierModifier {
        Yard(BoundingBox box) {
            super(StructurePieceType.YARD, box, Blocks.STONE_BRICKS.defaultBlockState(), Blocks.STONE_BRICKS.defaultBlockState(), 0);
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
}
