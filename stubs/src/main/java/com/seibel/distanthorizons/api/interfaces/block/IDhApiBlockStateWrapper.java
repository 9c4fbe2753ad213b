// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api.interfaces.block;

import com.seibel.distanthorizons.api.interfaces.IDhApiUnsafeWrapper;

public interface IDhApiBlockStateWrapper extends IDhApiUnsafeWrapper {}
