// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api.interfaces;

public interface IDhApiUnsafeWrapper {
    Object getWrappedMcObject();
}
