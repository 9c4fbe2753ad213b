// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api.interfaces.override.worldGenerator;

import com.seibel.distanthorizons.api.enums.worldGeneration.*;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;

import java.io.Closeable;
import java.util.concurrent.*;
import java.util.function.Consumer;

/** A level's terrain source; DH closes it when the level unloads. */
public interface IDhApiWorldGenerator extends Closeable {
    /** Only API_DATA_SOURCES generators are asked through {@link #generateLod}. */
    default EDhApiWorldGeneratorReturnType getReturnType() {
        return EDhApiWorldGeneratorReturnType.VANILLA_CHUNKS;
    }

    /** Fills one tile, columns {@code 1 << detailLevel} blocks wide from the corner of chunk (chunkPosMinX, chunkPosMinZ). */
    CompletableFuture<Void> generateLod(int chunkPosMinX, int chunkPosMinZ, int lodPosX, int lodPosZ, byte detailLevel,
            IDhApiFullDataSource pooledFullDataSource, EDhApiDistantGeneratorMode generatorMode,
            ExecutorService worldGeneratorThreadPool, Consumer<IDhApiFullDataSource> resultConsumer);
}
