/*
 * Sets the mod up when the loader constructs it: registers the options, the comparison and
 * benchmark hooks when they are requested, a DH listener that passes each level DH loads to
 * TurboGenerator.join, and a debug-screen listener that adds TurboActivity's line on the right
 * side when there is one.
 */
package com.galtaria.dhturbo;

import com.galtaria.dhturbo.compare.GenerationComparison;
import com.galtaria.dhturbo.compare.PregenBenchmark;
import com.galtaria.dhturbo.dh.TurboActivity;
import com.galtaria.dhturbo.dh.TurboGenerator;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiLevelLoadEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Serves DH's distant terrain from the world's own generation rules, without generating chunks. */
@Mod("dhturbo")
public final class DhTurbo {
    public static final Logger LOGGER = LoggerFactory.getLogger("DH Turbo");
    /** Logs each distant structure built; {@code -Ddhturbo.debug=true}. */
    public static final boolean DEBUG = Boolean.getBoolean("dhturbo.debug");

    public DhTurbo(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        GenerationComparison.registerIfRequested();
        PregenBenchmark.registerIfRequested();
        // DH announces each level it serves; the generator takes over those it can build.
        DhApi.events.bind(DhApiLevelLoadEvent.class, new DhApiLevelLoadEvent() {
            @Override
            public void onLevelLoad(DhApiEventParam<EventParam> input) {
                // join registers an override only for server levels whose generator is
                // noise-based; DH keeps serving any other level itself.
                TurboGenerator.join(input.value.levelWrapper);
            }
        });
        // ifPresent leaves the debug screen unchanged whenever TurboActivity has no line to show.
        NeoForge.EVENT_BUS.addListener(CustomizeGuiOverlayEvent.DebugText.class,
            event -> TurboActivity.debugLine().ifPresent(event.getRight()::add));
    }
}
