// Stand-in for Minecraft 1.21.1 (net.minecraft): plain structure of the stand-in world.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** Two crossing nether-brick corridors on pillars down to the ground. */
public class NetherFortressStructure extends Structure {
    public NetherFortressStructure(StructureSettings settings) {
        super(settings);
    }

    /**
     * Minecraft grows random bridge pieces from a start piece, but this stub returns two fixed
     * crossing corridors, 16 to 23 blocks from the centre.
     */
    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getBlockX(8);
        int z = context.chunkPos().getBlockZ(8);
        int y = 56 + context.random().nextInt(16);
        int length = 16 + context.random().nextInt(8);
        BlockState bricks = Blocks.NETHER_BRICKS.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), List.of(
            new BoxPiece(StructurePieceType.NETHER_BRIDGE, new BoundingBox(x - length, y, z - 2, x + length, y + 4, z + 2), bricks, air, 8),
            new BoxPiece(StructurePieceType.NETHER_BRIDGE, new BoundingBox(x - 2, y, z - length, x + 2, y + 4, z + length), bricks, air, 8))));
    }
}
