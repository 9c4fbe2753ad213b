// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api.interfaces.factories;

import com.seibel.distanthorizons.api.interfaces.block.*;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;

/** The arrays hold the Minecraft objects: a BlockState, a Holder of Biome. */
public interface IDhApiWrapperFactory {
    IDhApiBlockStateWrapper getBlockStateWrapper(Object[] objectArray, IDhApiLevelWrapper levelWrapper) throws ClassCastException;

    IDhApiBiomeWrapper getBiomeWrapper(Object[] objectArray, IDhApiLevelWrapper levelWrapper) throws ClassCastException;
}
