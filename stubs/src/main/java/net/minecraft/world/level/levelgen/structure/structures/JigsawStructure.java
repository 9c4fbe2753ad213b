// Stand-in for Minecraft 1.21.1 (net.minecraft): plain village-like structure of the stand-in world.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.pools.*;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool.Projection;

/** A street: a path following the ground, with rigid houses on both sides joined to it by a junction at the door. */
public class JigsawStructure extends Structure {
    private final BlockState wall;

    public JigsawStructure(StructureSettings settings, BlockState wall) {
        super(settings);
        this.wall = wall;
    }

    /**
     * Minecraft's version assembles pieces from a template pool through JigsawPlacement, but this
     * stub lays a fixed street in code: 2 to 4 five-block houses, 8 blocks apart, on alternating
     * sides of a three-wide path, and nothing when the centre's surface is at or below sea level.
     */
    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int ground = surfaceAtCenter(context);
        if (ground <= context.chunkGenerator().getSeaLevel()) {
            return Optional.empty();
        }
        int x = context.chunkPos().getBlockX(8);
        int z = context.chunkPos().getBlockZ(8);
        int houses = 2 + context.random().nextInt(3);
        int pathMinX = x - houses * 4 - 2;
        List<StructurePiece> pieces = new ArrayList<>();
        pieces.add(new PoolElementStructurePiece(new Element(Projection.TERRAIN_MATCHING, null), 0,
            new BoundingBox(pathMinX, ground - 1, z - 1, pathMinX + houses * 8 + 3, ground - 1, z + 1)));
        for (int i = 0; i < houses; i++) {
            int minX = pathMinX + 2 + i * 8;
            int minZ = i % 2 == 0 ? z - 7 : z + 3;
            int floor = context.chunkGenerator().getBaseHeight(minX + 2, minZ + 2, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
            PoolElementStructurePiece house = new PoolElementStructurePiece(new Element(Projection.RIGID, this.wall), 1,
                new BoundingBox(minX, floor - 1, minZ, minX + 4, floor + 3, minZ + 4));
            house.addJunction(new JigsawJunction(minX + 2, floor, i % 2 == 0 ? z - 2 : z + 2));
            pieces.add(house);
        }
        return Optional.of(new GenerationStub(new BlockPos(x, ground, z), pieces));
    }

    /** A rigid house of the wall block, or (without one) a dirt path laid on the ground's top block. */
    static class Element extends StructurePoolElement {
        private final BlockState wall;

        Element(Projection projection, BlockState wall) {
            super(projection);
            this.wall = wall;
        }

        @Override
        public void place(WorldGenLevel level, BoundingBox pieceBox, BoundingBox chunkBox, RandomSource random) {
            if (this.wall != null) {
                new BoxPiece(StructurePieceType.HOUSE, pieceBox, this.wall, Blocks.AIR.defaultBlockState(), 0)
                    .postProcess(level, null, null, random, chunkBox, null, null);
                return;
            }
            for (int x = Math.max(pieceBox.minX(), chunkBox.minX()); x <= Math.min(pieceBox.maxX(), chunkBox.maxX()); x++) {
                for (int z = Math.max(pieceBox.minZ(), chunkBox.minZ()); z <= Math.min(pieceBox.maxZ(), chunkBox.maxZ()); z++) {
                    int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                    if (chunkBox.isInside(x, y, z)) {
                        level.setBlock(new BlockPos(x, y, z), Blocks.DIRT_PATH.defaultBlockState(), 2);
                    }
                }
            }
        }
    }
}
