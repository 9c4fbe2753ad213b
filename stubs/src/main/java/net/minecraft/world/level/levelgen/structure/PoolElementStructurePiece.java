// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.pools.*;

public class PoolElementStructurePiece extends StructurePiece {
    protected final StructurePoolElement element;
    protected final int groundLevelDelta;
    private final List<JigsawJunction> junctions = new ArrayList<>();

    public PoolElementStructurePiece(StructurePoolElement element, int groundLevelDelta, BoundingBox box) {
        super(StructurePieceType.JIGSAW, box);
        this.element = element;
        this.groundLevelDelta = groundLevelDelta;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        // The game's piece hands the element its position, rotation and template manager; this
        // stub passes only its own box, so the element gets no rotation.
        this.element.place(level, this.boundingBox, box, random);
    }

    public StructurePoolElement getElement() {
        return this.element;
    }

    public int getGroundLevelDelta() {
        return this.groundLevelDelta;
    }

    public void addJunction(JigsawJunction junction) {
        this.junctions.add(junction);
    }

    public List<JigsawJunction> getJunctions() {
        return this.junctions;
    }
}
