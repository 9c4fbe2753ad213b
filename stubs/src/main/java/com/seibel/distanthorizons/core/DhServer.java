// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.core;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBiomeWrapper;
import com.seibel.distanthorizons.api.interfaces.events.IDhApiEventInjector;
import com.seibel.distanthorizons.api.interfaces.factories.IDhApiWrapperFactory;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.*;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiLevelLoadEvent;
import com.seibel.distanthorizons.api.methods.events.interfaces.IDhApiEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;
import com.seibel.distanthorizons.core.generation.TileRequester;
import com.seibel.distanthorizons.core.wrapperInterfaces.block.IBlockStateWrapper;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.jetbrains.annotations.Nullable;

/** DH's server side: levels it serves, the API's event handlers, generator overrides and wrappers. */
public final class DhServer {
    private static final Map<Class<?>, List<IDhApiEvent>> HANDLERS = new ConcurrentHashMap<>();
    /** By the ServerLevel they serve. */
    private static final Map<Object, IDhApiWorldGenerator> GENERATORS = new ConcurrentHashMap<>();
    private static final AtomicBoolean STARTED = new AtomicBoolean();

    public static final IDhApiEventInjector EVENTS = (event, handler) ->
        HANDLERS.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>()).add(handler);

    public static final IDhApiWorldGenOverrides OVERRIDES = (level, generator) ->
        close(GENERATORS.put(level.getWrappedMcObject(), generator));

    public static final IDhApiWrapperFactory WRAPPERS = new IDhApiWrapperFactory() {
        @Override
        public IBlockStateWrapper getBlockStateWrapper(Object[] objectArray, IDhApiLevelWrapper levelWrapper) {
            return new BlockWrapper((BlockState) objectArray[0]);
        }

        @Override
        public IDhApiBiomeWrapper getBiomeWrapper(Object[] objectArray, IDhApiLevelWrapper levelWrapper) {
            Holder<?> biome = (Holder<?>) objectArray[0];
            return () -> biome;
        }
    };

    /** Joins DH to the server as its mod loader would. */
    public static void start() {
        if (!STARTED.compareAndSet(false, true)) return;
        NeoForge.EVENT_BUS.addListener(LevelEvent.Load.class, event -> {
            if (event.getLevel() instanceof ServerLevel level) loaded(level);
        });
        NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, event -> close(GENERATORS.remove(event.getLevel())));
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, event -> event.getServer().getCommands()
            .register("dh pregen", (source, args) -> TileRequester.pregen(event.getServer(), source, args)));
    }

    public static @Nullable IDhApiWorldGenerator override(ServerLevel level) {
        return GENERATORS.get(level);
    }

    private static void loaded(ServerLevel level) {
        var param = new DhApiEventParam<>(new DhApiLevelLoadEvent.EventParam(() -> level));
        HANDLERS.getOrDefault(DhApiLevelLoadEvent.class, List.of()).forEach(handler -> handler.fireEvent(param));
    }

    private static void close(@Nullable IDhApiWorldGenerator generator) {
        try {
            if (generator != null) generator.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A block state with the material the renderer shades it as. */
    public record BlockWrapper(BlockState state) implements IBlockStateWrapper {
        public static final byte AIR = 0, WATER = 1, LEAVES = 2, PLANT = 3, SNOW = 4, GRASS = 5, SOLID = 6;

        @Override
        public Object getWrappedMcObject() {
            return this.state;
        }

        @Override
        public byte getMaterialId() {
            BlockState s = this.state;
            if (s.isAir()) return AIR;
            if (s.liquid()) return WATER;
            if (s.getBlock() instanceof BushBlock) return PLANT;
            if (s.is(Blocks.SNOW) || s.is(Blocks.SNOW_BLOCK)) return SNOW;
            if (s.is(BlockTags.LEAVES)) return LEAVES;
            return s.is(Blocks.GRASS_BLOCK) ? GRASS : SOLID;
        }
    }
}
