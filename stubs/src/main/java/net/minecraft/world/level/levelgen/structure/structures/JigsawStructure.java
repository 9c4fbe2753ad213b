// Stand-in for Minecraft 1.21.1 (net.minecraft): plain village-like structure of the stand-in world.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.JigsawJunction;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * A street: a path that follows the ground, with rigid houses on both sides, each joined to the path by a
 * junction at its door.
 */
public class JigsawStructure extends Structure {
    private final BlockState wall;

    public JigsawStructure(StructureSettings settings, BlockState wall) {
        super(settings);
        this.wall = wall;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int ground = surfaceAtCenter(context);
        if (ground <= context.chunkGenerator().getSeaLevel()) {
            return Optional.empty();
        }
        ChunkPos chunk = context.chunkPos();
        int x = chunk.getBlockX(8);
        int z = chunk.getBlockZ(8);
        int houses = 2 + context.random().nextInt(3);
        int pathMinX = x - houses * 4 - 2;
        BoundingBox pathBox = new BoundingBox(pathMinX, ground - 1, z - 1, pathMinX + houses * 8 + 3, ground - 1, z + 1);
        return Optional.of(new GenerationStub(new BlockPos(x, ground, z), pieces -> {
            pieces.add(new PoolElementStructurePiece(new Path(), 0, pathBox));
            for (int i = 0; i < houses; i++) {
                boolean north = i % 2 == 0;
                int minX = pathMinX + 2 + i * 8;
                int minZ = north ? z - 7 : z + 3;
                int doorX = minX + 2;
                int floor = context.chunkGenerator().getBaseHeight(doorX, minZ + 2, Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());
                BoundingBox box = new BoundingBox(minX, floor - 1, minZ, minX + 4, floor + 3, minZ + 4);
                PoolElementStructurePiece house = new PoolElementStructurePiece(new House(this.wall, !north), 1, box);
                house.addJunction(new JigsawJunction(doorX, floor, north ? z - 2 : z + 2));
                pieces.add(house);
            }
        }));
    }

    /** Dirt path laid on the ground's top block, wherever the ground is. */
    static class Path extends StructurePoolElement {
        Path() {
            super(StructureTemplatePool.Projection.TERRAIN_MATCHING);
        }

        @Override
        public void place(WorldGenLevel level, BoundingBox pieceBox, BoundingBox chunkBox, RandomSource random) {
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

    /** A rigid house: the plain house piece built in the element's box. */
    static class House extends StructurePoolElement {
        private final BlockState wall;
        private final boolean doorAtMinZ;

        House(BlockState wall, boolean doorAtMinZ) {
            super(StructureTemplatePool.Projection.RIGID);
            this.wall = wall;
            this.doorAtMinZ = doorAtMinZ;
        }

        @Override
        public void place(WorldGenLevel level, BoundingBox pieceBox, BoundingBox chunkBox, RandomSource random) {
            new HouseStructure.House(pieceBox, this.doorAtMinZ, this.wall)
                .postProcess(level, null, null, random, chunkBox, null, null);
        }
    }
}
