// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api.objects.data;

import com.seibel.distanthorizons.api.interfaces.block.*;

/** One run of a column: a block state over {@code [bottomYBlockPos, topYBlockPos)}, relative to the level's bottom. */
public final class DhApiTerrainDataPoint {
    public final int bottomYBlockPos;
    public final int topYBlockPos;
    public final IDhApiBlockStateWrapper blockStateWrapper;

    private DhApiTerrainDataPoint(int bottomYBlockPos, int topYBlockPos, IDhApiBlockStateWrapper blockStateWrapper) {
        this.bottomYBlockPos = bottomYBlockPos;
        this.topYBlockPos = topYBlockPos;
        this.blockStateWrapper = blockStateWrapper;
    }

    /** Detail, light and biome are dropped: nothing here reads them. */
    public static DhApiTerrainDataPoint create(byte detailLevel, int blockLightLevel, int skyLightLevel,
            int bottomYBlockPos, int topYBlockPos, IDhApiBlockStateWrapper blockStateWrapper,
            IDhApiBiomeWrapper biomeWrapper) {
        return new DhApiTerrainDataPoint(bottomYBlockPos, topYBlockPos, blockStateWrapper);
    }
}
