// Stand-in for Minecraft 1.21.1 (net.minecraft): plain structure of the stand-in world.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** A water-filled prismarine block under the sea, standing on prismarine down to the sea floor. */
public class OceanMonumentStructure extends Structure {
    /** Every biome within this many blocks of the centre, around sea level, must allow a monument. */
    private static final int SURROUNDING = 29;

    public OceanMonumentStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getBlockX(9);
        int z = context.chunkPos().getBlockZ(9);
        int sea = context.chunkGenerator().getSeaLevel();
        for (int qx = QuartPos.fromBlock(x - SURROUNDING); qx <= QuartPos.fromBlock(x + SURROUNDING); qx++) {
            for (int qz = QuartPos.fromBlock(z - SURROUNDING); qz <= QuartPos.fromBlock(z + SURROUNDING); qz++) {
                for (int qy = QuartPos.fromBlock(sea - SURROUNDING); qy <= QuartPos.fromBlock(sea + SURROUNDING); qy++) {
                    if (!context.biomeSource().getNoiseBiome(qx, qy, qz, context.randomState().sampler())
                        .is(BiomeTags.REQUIRED_OCEAN_MONUMENT_SURROUNDING)) {
                        return Optional.empty();
                    }
                }
            }
        }
        return Optional.of(new GenerationStub(new BlockPos(x, sea, z), List.of(new BoxPiece(StructurePieceType.OCEAN_MONUMENT,
            new BoundingBox(x - 14, sea - 22, z - 14, x + 14, sea - 4, z + 14), Blocks.PRISMARINE.defaultBlockState(),
            Blocks.WATER.defaultBlockState(), 1))));
    }
}
