// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.core.wrapperInterfaces.block;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;

public interface IBlockStateWrapper extends IDhApiBlockStateWrapper {
    /** The kind of surface the renderer shades the block as. */
    byte getMaterialId();
}
