// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.core.generation;

import com.seibel.distanthorizons.api.enums.worldGeneration.*;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenerator;
import com.seibel.distanthorizons.api.objects.data.*;
import com.seibel.distanthorizons.core.DhServer;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.*;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** DH asking a level's generator override for tiles: around a position, and for {@code dh pregen}. */
public final class TileRequester {
    private static final int WIDTH = 64;
    /** DH's own thread, from which it asks for tiles. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(
        Thread.ofPlatform().name("DH World Gen").daemon().factory());
    private static final int IN_FLIGHT = 2 * Runtime.getRuntime().availableProcessors();
    /** The running pregen's progress, or null. */
    private static volatile String pregenStatus;

    /** The tile (tileX, tileZ) at a detail level (columns {@code 1 << detail} blocks apart). */
    public static CompletableFuture<IDhApiFullDataSource> request(ServerLevel level, int tileX, int tileZ, byte detail) {
        IDhApiWorldGenerator generator = DhServer.override(level);
        if (generator == null || generator.getReturnType() != EDhApiWorldGeneratorReturnType.API_DATA_SOURCES) {
            throw new IllegalStateException("No data source generator for " + level.dimension().location());
        }
        int blocks = WIDTH << detail;
        @SuppressWarnings("unchecked")
        List<DhApiTerrainDataPoint>[] columns = new List[WIDTH * WIDTH];
        IDhApiFullDataSource source = new IDhApiFullDataSource() {
            public int getWidthInDataColumns() {
                return WIDTH;
            }

            public void setApiDataPointColumn(int relX, int relZ, List<DhApiTerrainDataPoint> columnDataPoints) {
                columns[relX + relZ * WIDTH] = List.copyOf(columnDataPoints);
            }

            public List<DhApiTerrainDataPoint> getApiDataPointColumn(int relX, int relZ) {
                return Objects.requireNonNullElse(columns[relX + relZ * WIDTH], List.of());
            }
        };
        return generator.generateLod(tileX * blocks >> 4, tileZ * blocks >> 4, tileX, tileZ, detail, source,
            EDhApiDistantGeneratorMode.FEATURES, WORKER, filled -> {}).thenApply(done -> source);
    }

    /**
     * One line per tile: at each detail level the 2 x 2 tiles meeting nearest the position, each level's square
     * twice as wide, until it spans {@code radius}.
     */
    public static void requestAround(ServerLevel level, int blockX, int blockZ, int radius, Consumer<String> out) {
        for (int detail = 0; detail == 0 || WIDTH << detail <= 2 * radius; detail++) {
            int blocks = WIDTH << detail;
            int cornerX = Math.floorDiv(blockX + blocks / 2, blocks), cornerZ = Math.floorDiv(blockZ + blocks / 2, blocks);
            for (int tileZ = cornerZ - 1; tileZ <= cornerZ; tileZ++) {
                for (int tileX = cornerX - 1; tileX <= cornerX; tileX++) {
                    IDhApiFullDataSource source = request(level, tileX, tileZ, (byte) detail).join();
                    List<List<DhApiTerrainDataPoint>> columns = IntStream.range(0, WIDTH * WIDTH)
                        .mapToObj(i -> source.getApiDataPointColumn(i % WIDTH, i / WIDTH)).filter(c -> !c.isEmpty()).toList();
                    Map<String, Long> tops = columns.stream().collect(Collectors.groupingBy(TileRequester::top, Collectors.counting()));
                    String top = tops.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                        .filter(e -> e.getValue() * 100 >= columns.size()).limit(6)
                        .map(e -> e.getKey() + " " + 100 * e.getValue() / columns.size() + "%").collect(Collectors.joining(", "));
                    out.accept(String.format(Locale.ROOT, "%s tile %d,%d detail %d (%d blocks): %d columns, %d data points, top %s",
                        level.dimension().location(), tileX, tileZ, detail, blocks, columns.size(),
                        columns.stream().mapToInt(List::size).sum(), top));
                }
            }
        }
    }

    private static String top(List<DhApiTerrainDataPoint> column) {
        for (int i = column.size() - 1; i >= 0; i--) {
            BlockState state = (BlockState) column.get(i).blockStateWrapper.getWrappedMcObject();
            if (!state.isAir()) return BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        }
        return "air";
    }

    /** {@code dh pregen start <dimension> <x> <z> <radius in chunks>} and {@code dh pregen status}. */
    public static void pregen(MinecraftServer server, CommandSourceStack source, String args) {
        String[] words = args.split("\\s+");
        String status = pregenStatus;
        if (words[0].equals("status")) {
            source.sendSuccess(() -> Component.literal(status == null ? "DH pregen is not running" : "DH pregen: " + status), false);
            return;
        }
        ServerLevel level = words[0].equals("start") && words.length == 5
            ? server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(words[1]))) : null;
        if (level == null || DhServer.override(level) == null || status != null) {
            source.sendFailure(Component.literal("Usage, when not running: dh pregen start <dimension> <x> <z> <radius>"));
            return;
        }
        int chunkX = Integer.parseInt(words[2]) >> 4, chunkZ = Integer.parseInt(words[3]) >> 4;
        int radius = Integer.parseInt(words[4]);
        // Detail 0 tiles are 4 chunks wide; the square is the chunks [centre - radius, centre + radius).
        int fromX = Math.floorDiv(chunkX - radius, 4), toX = Math.floorDiv(chunkX + radius - 1, 4);
        int fromZ = Math.floorDiv(chunkZ - radius, 4), toZ = Math.floorDiv(chunkZ + radius - 1, 4);
        int total = (toX - fromX + 1) * (toZ - fromZ + 1);
        pregenStatus = "0 of " + total + " tiles";
        WORKER.execute(() -> {
            Semaphore permits = new Semaphore(IN_FLIGHT);
            AtomicInteger done = new AtomicInteger();
            for (int tileZ = fromZ; tileZ <= toZ; tileZ++) {
                for (int tileX = fromX; tileX <= toX; tileX++) {
                    permits.acquireUninterruptibly();
                    request(level, tileX, tileZ, (byte) 0).whenComplete((filled, e) -> {
                        pregenStatus = done.incrementAndGet() + " of " + total + " tiles";
                        permits.release();
                    });
                }
            }
            permits.acquireUninterruptibly(IN_FLIGHT);
            pregenStatus = null;
        });
        source.sendSuccess(() -> Component.literal("DH pregen started: " + total + " tiles"), false);
    }
}
