// Stand-in for NeoForge 21.1 (net.neoforged.neoforge): plain, only the members the mod calls.
package net.neoforged.neoforge.common.world;

import net.minecraft.world.level.levelgen.structure.*;

public interface PieceBeardifierModifier {
    BoundingBox getBeardifierBox();

    TerrainAdjustment getTerrainAdjustment();

    int getGroundLevelDelta();
}
