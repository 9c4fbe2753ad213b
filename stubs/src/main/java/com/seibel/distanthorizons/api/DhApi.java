// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.events.IDhApiEventInjector;
import com.seibel.distanthorizons.api.interfaces.factories.IDhApiWrapperFactory;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenOverrides;
import com.seibel.distanthorizons.core.DhServer;

public final class DhApi {
    public static final IDhApiEventInjector events = DhServer.EVENTS;
    public static final IDhApiWorldGenOverrides worldGenOverrides = DhServer.OVERRIDES;

    public static final class Delayed {
        /**
         * Set at class load, not left null until Distant Horizons loads.
         */
        public static IDhApiWrapperFactory wrapperFactory = DhServer.WRAPPERS;
    }
}
