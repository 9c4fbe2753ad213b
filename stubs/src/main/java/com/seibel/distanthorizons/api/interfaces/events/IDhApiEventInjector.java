// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api.interfaces.events;

import com.seibel.distanthorizons.api.methods.events.interfaces.IDhApiEvent;

public interface IDhApiEventInjector {
    void bind(Class<? extends IDhApiEvent> abstractEvent, IDhApiEvent eventHandlerImplementation);
}
