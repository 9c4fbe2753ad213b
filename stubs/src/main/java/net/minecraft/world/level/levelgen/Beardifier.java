// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen;

import it.unimi.dsi.fastutil.objects.*;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pools.*;
import net.neoforged.neoforge.common.world.PieceBeardifierModifier;

/**
 * Density that fills the ground below a piece's floor and cuts it above, inside 45-degree cones from the
 * footprint (or junction), fading out at {@link #REACH} blocks. All adjustments but NONE act alike.
 */
public class Beardifier implements DensityFunctions.BeardifierOrMarker {
    private static final int REACH = 12;
    /** Large against the terrain's own density near the surface, so the cones decide the ground. */
    private static final double STRENGTH = 64.0;

    private final ObjectList<Rigid> rigids = new ObjectArrayList<>();
    private final ObjectList<JigsawJunction> junctions = new ObjectArrayList<>();

    public Beardifier(ObjectListIterator<Rigid> pieceIterator, ObjectListIterator<JigsawJunction> junctionIterator) {
        pieceIterator.forEachRemaining(this.rigids::add);
        junctionIterator.forEachRemaining(this.junctions::add);
    }

    /** From the starts near the chunk (vanilla asks its StructureManager): adapting pieces and junctions within reach. */
    public static Beardifier forStructuresInChunk(Iterable<StructureStart> starts, ChunkPos chunk) {
        ObjectList<Rigid> rigids = new ObjectArrayList<>();
        ObjectList<JigsawJunction> junctions = new ObjectArrayList<>();
        for (StructureStart start : starts) {
            if (!start.isValid() || start.getStructure().terrainAdaptation() == TerrainAdjustment.NONE) {
                continue;
            }
            TerrainAdjustment adjustment = start.getStructure().terrainAdaptation();
            for (StructurePiece piece : start.getPieces()) {
                if (!piece.isCloseToChunk(chunk, REACH)) {
                    continue;
                }
                if (piece instanceof PieceBeardifierModifier modifier) {
                    rigids.add(new Rigid(modifier.getBeardifierBox(), modifier.getTerrainAdjustment(), modifier.getGroundLevelDelta()));
                } else if (piece instanceof PoolElementStructurePiece pool) {
                    if (pool.getElement().getProjection() == StructureTemplatePool.Projection.RIGID) {
                        rigids.add(new Rigid(pool.getBoundingBox(), adjustment, pool.getGroundLevelDelta()));
                    }
                    for (JigsawJunction junction : pool.getJunctions()) {
                        int x = junction.getSourceX() - chunk.getMinBlockX();
                        int z = junction.getSourceZ() - chunk.getMinBlockZ();
                        if (x > -REACH && z > -REACH && x < 15 + REACH && z < 15 + REACH) {
                            junctions.add(junction);
                        }
                    }
                } else {
                    rigids.add(new Rigid(piece.getBoundingBox(), adjustment, 0));
                }
            }
        }
        return new Beardifier(rigids.iterator(), junctions.iterator());
    }

    @Override
    public double compute(DensityFunction.FunctionContext context) {
        int x = context.blockX();
        int y = context.blockY();
        int z = context.blockZ();
        double density = 0.0;
        for (Rigid rigid : this.rigids) {
            BoundingBox box = rigid.box();
            int dx = Math.max(0, Math.max(box.minX() - x, x - box.maxX()));
            int dz = Math.max(0, Math.max(box.minZ() - z, z - box.maxZ()));
            if (rigid.terrainAdjustment() != TerrainAdjustment.NONE) {
                density += shape(y, box.minY() + rigid.groundLevelDelta(), box.maxY(), Math.sqrt(dx * dx + dz * dz));
            }
        }
        for (JigsawJunction junction : this.junctions) {
            int dx = x - junction.getSourceX();
            int dz = z - junction.getSourceZ();
            density += shape(y, junction.getSourceGroundY(), junction.getSourceGroundY(), Math.sqrt(dx * dx + dz * dz));
        }
        return density;
    }

    private static double shape(int y, int floor, int top, double distance) {
        if (distance > REACH) {
            return 0.0;
        }
        double weight = STRENGTH * (1.0 - distance / (REACH + 1));
        if (y < floor) {
            return floor - y > distance ? weight : 0.0;
        }
        return y <= top + REACH && y - floor >= distance ? -weight : 0.0;
    }

    /** A piece's box, how it adapts the ground, and how far above the box's bottom the ground meets it. */
    public record Rigid(BoundingBox box, TerrainAdjustment terrainAdjustment, int groundLevelDelta) {
    }
}
