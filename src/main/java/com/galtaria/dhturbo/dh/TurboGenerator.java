/*
 * Replaces DH's world generator for one server level. join registers an instance only for levels
 * with a noise-based generator. Each generateLod call then builds the tile's columns with
 * ColumnBuilder on the shared WorkerPool, writes them into DH's pooled data source and hands that
 * source back to DH. Each column's layers become DH terrain points carrying the column's biome,
 * plus each layer's block state and sky light. When the builder has real structures, a
 * StructurePrefetch learns how far each tile is from the nearest player and which areas fine tiles
 * already cover, and it is closed along with the generator. TurboActivity records each tile's
 * start and whether it finished or failed.
 */
package com.galtaria.dhturbo.dh;

import com.galtaria.dhturbo.surface.ColumnBuilder;
import com.galtaria.dhturbo.surface.RealStructures;
import com.galtaria.dhturbo.surface.StructurePrefetch;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGeneratorReturnType;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBiomeWrapper;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenerator;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.jetbrains.annotations.Nullable;

/**
 * DH's terrain source for one level: answers each tile request with the columns {@link ColumnBuilder} makes from
 * the level's own generator settings, on {@link WorkerPool}, without generating chunks.
 */
public final class TurboGenerator implements IDhApiWorldGenerator {
    /**
     * Kept only to read its player list.
     */
    private final ServerLevel level;
    private final IDhApiLevelWrapper levelWrapper;
    private final ColumnBuilder builder;
    /**
     * Null whenever the builder has no real structures; every use checks this first.
     */
    private final @Nullable StructurePrefetch prefetch;

    TurboGenerator(ServerLevel level, NoiseBasedChunkGenerator generator, IDhApiLevelWrapper levelWrapper) {
        this.level = level;
        this.levelWrapper = levelWrapper;
        // The sampler reads the level's own registries, so its biome holders are already the level's.
        this.builder = new ColumnBuilder(generator, level.registryAccess(), level.dimensionType(), level.getSeed(),
            UnaryOperator.identity(), level.getStructureManager());
        RealStructures structures = this.builder.realStructures();
        // The prefetcher reads player positions through players() and runs on the same pool as
        // tile generation.
        this.prefetch = structures != null ? new StructurePrefetch(structures, this::players, WorkerPool.get()) : null;
    }

    /** Takes over the level behind the wrapper when it is a server level with a noise generator. */
    public static void join(IDhApiLevelWrapper levelWrapper) {
        if (levelWrapper.getWrappedMcObject() instanceof ServerLevel level
                && level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator generator) {
            DhApi.worldGenOverrides.registerWorldGeneratorOverride(levelWrapper,
                new TurboGenerator(level, generator, levelWrapper));
        }
    }

    @Override
    public EDhApiWorldGeneratorReturnType getReturnType() {
        // Matches generateLod, which answers by filling the data source DH passes in rather than
        // by producing chunks.
        return EDhApiWorldGeneratorReturnType.API_DATA_SOURCES;
    }

    @Override
    public CompletableFuture<Void> generateLod(int chunkPosMinX, int chunkPosMinZ, int lodPosX, int lodPosZ,
            byte detailLevel, IDhApiFullDataSource pooledFullDataSource, EDhApiDistantGeneratorMode generatorMode,
            ExecutorService worldGeneratorThreadPool, Consumer<IDhApiFullDataSource> resultConsumer) {
        // Start time, passed back to TurboActivity.finished so it can time the tile.
        long start = TurboActivity.started();
        // Blocks per data column, e.g. detail 0 gives 1 and detail 2 gives 4.
        int spacing = 1 << detailLevel;
        int width = pooledFullDataSource.getWidthInDataColumns();
        // Chunk to block coordinates, e.g. chunk 3 starts at block 48.
        int minX = chunkPosMinX << 4;
        int minZ = chunkPosMinZ << 4;
        // Tile edge in blocks, e.g. 64 columns at spacing 4 cover 256 blocks.
        int size = width * spacing;
        if (this.prefetch != null) {
            // Distance is measured from the tile's centre, e.g. minX 48 with size 256 gives x 176.
            double distance = this.nearestPlayer(minX + size / 2, minZ + size / 2);
            // NaN means the level has no players, so the prefetcher gets no distance for this
            // tile.
            if (!Double.isNaN(distance)) {
                this.prefetch.requested(distance, spacing);
            }
            // Tiles this fine place structures, so the prefetcher can skip their areas.
            if (spacing <= RealStructures.MAX_SPACING) {
                // Corners are inclusive, hence the -1.
                this.prefetch.covered(minX, minZ, minX + size - 1, minZ + size - 1);
            }
        }
        // The returned future completes only after resultConsumer has received the filled data
        // source.
        return CompletableFuture.runAsync(() -> {
            this.builder.build(minX, minZ, spacing, width, (x, z, biome, layers) ->
                pooledFullDataSource.setApiDataPointColumn(x, z, this.points(detailLevel, biome, layers)));
            // Handed back only once every column has been written.
            resultConsumer.accept(pooledFullDataSource);
        }, WorkerPool.get()).whenComplete((done, failure) -> {
            if (failure == null) {
                TurboActivity.finished(start);
            } else {
                TurboActivity.failed();
            }
        });
    }

    private List<DhApiTerrainDataPoint> points(byte detail, Holder<Biome> biome, List<ColumnBuilder.Layer> layers) {
        // One biome wrapper per column, shared by all of its layers.
        IDhApiBiomeWrapper biomeWrapper = DhApi.Delayed.wrapperFactory.getBiomeWrapper(new Object[]{biome}, this.levelWrapper);
        List<DhApiTerrainDataPoint> points = new ArrayList<>(layers.size());
        for (ColumnBuilder.Layer layer : layers) {
            // Distant terrain has no block light; its sky light comes from the builder.
            points.add(DhApiTerrainDataPoint.create(detail, 0, layer.skyLight(), layer.bottom(), layer.top(),
                DhApi.Delayed.wrapperFactory.getBlockStateWrapper(new Object[]{layer.state()}, this.levelWrapper),
                biomeWrapper));
        }
        return points;
    }

    /**
     * Also called from worker threads, by nearestPlayer and by the prefetcher.
     */
    private List<int[]> players() {
        List<int[]> positions = new ArrayList<>();
        // Copied first: the list belongs to the server thread.
        for (ServerPlayer player : List.copyOf(this.level.players())) {
            BlockPos pos = player.blockPosition();
            // Only X and Z are kept, because distances are measured horizontally.
            positions.add(new int[]{pos.getX(), pos.getZ()});
        }
        return positions;
    }

    /** Blocks from the point to the nearest player, or NaN with no players. */
    private double nearestPlayer(int x, int z) {
        double nearest = Double.NaN;
        for (int[] player : this.players()) {
            // Horizontal distance, e.g. a player at (10, 0) and a point at (13, 4) give 5.
            double distance = Math.hypot(player[0] - x, player[1] - z);
            // The NaN start makes the first player always count.
            if (Double.isNaN(nearest) || distance < nearest) {
                nearest = distance;
            }
        }
        return nearest;
    }

    @Override
    public void close() {
        if (this.prefetch != null) {
            this.prefetch.close();
        }
    }
}
