// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api.interfaces.override.worldGenerator;

import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGeneratorReturnType;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;

import java.io.Closeable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/** A level's terrain source; DH closes it when the level unloads. */
public interface IDhApiWorldGenerator extends Closeable {
    /** Only API_DATA_SOURCES generators are asked through {@link #generateLod}. */
    default EDhApiWorldGeneratorReturnType getReturnType() {
        return EDhApiWorldGeneratorReturnType.VANILLA_CHUNKS;
    }

    /**
     * Fills one tile: {@code pooledFullDataSource}'s columns, each {@code 1 << detailLevel} blocks wide, from the
     * block corner of chunk (chunkPosMinX, chunkPosMinZ); the filled source goes to {@code resultConsumer}.
     */
    CompletableFuture<Void> generateLod(int chunkPosMinX, int chunkPosMinZ, int lodPosX, int lodPosZ, byte detailLevel,
            IDhApiFullDataSource pooledFullDataSource, EDhApiDistantGeneratorMode generatorMode,
            ExecutorService worldGeneratorThreadPool, Consumer<IDhApiFullDataSource> resultConsumer);
}
