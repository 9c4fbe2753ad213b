// Stand-in for NeoForge 21.1 (net.neoforged): plain, only the members callers use.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.*;

public final class NeoForge {
    /** The game bus: the real bus library. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
