/*
 * Requests Distant Horizons tiles from one server shared by all tests and checks the columns the
 * mod's generator fills. It also checks the tile and failure counts the generator adds to the
 * right side of the debug screen. The server starts once before every test and halts after all of
 * them, so a test that changes generator settings restores them. count reads a number by posting a
 * debug-text event and matching the collected lines, and tops reads the highest non-air block of
 * each column of a coarse tile.
 */
package com.galtaria.dhturbo.dh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.dhturbo.Config;
import com.galtaria.dhturbo.DhTurbo;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;
import com.seibel.distanthorizons.core.DhServer;
import com.seibel.distanthorizons.core.generation.TileRequester;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tiles asked for by DH on the stand-in server, answered by the generator the mod joined to the overworld. */
class TurboGeneratorTest {
    @TempDir
    static Path dir;
    private static MinecraftServer server;
    private static ServerLevel overworld;

    @BeforeAll
    static void start() {
        DhServer.start();
        new DhTurbo(BusBuilder.builder().build(), new ModContainer("dhturbo"));
        // A single server, built in the temporary directory with seed 42 and reused by every test.
        server = new MinecraftServer(dir, 42L);
        server.start();
        overworld = server.overworld();
    }

    @AfterAll
    static void stop() {
        server.halt(true);
    }

    @Test
    void aTileArrivesAsContiguousColumnsAndIsCounted() {
        long before = count("DH Turbo: (\\d+) tiles");
        // Detail level 0, against the coarse level 2 that tops uses.
        IDhApiFullDataSource tile = TileRequester.request(overworld, 0, 0, (byte) 0).join();
        for (int z = 0; z < 64; z++) {
            for (int x = 0; x < 64; x++) {
                int y = 0;
                // Each point must start where the previous one ended, beginning at 0, so the
                // column has no gaps or overlaps.
                for (DhApiTerrainDataPoint point : tile.getApiDataPointColumn(x, z)) {
                    assertEquals(y, point.bottomYBlockPos);
                    y = point.topYBlockPos;
                }
                // The last top reaches the level's full height, so these Y values count from the
                // bottom of the level.
                assertEquals(overworld.getHeight(), y);
            }
        }
        // Exactly one more tile on the counter shows the request was served and counted once.
        assertEquals(before + 1, count("DH Turbo: (\\d+) tiles"));
    }

    @Test
    void aTileThatFailsIsCountedAsFailed() {
        // The line shows once a tile has been built.
        TileRequester.request(overworld, 0, 0, (byte) 2).join();
        long before = count(", (\\d+) failed");
        // A source whose column setter throws, so generation fails when it writes a column.
        IDhApiFullDataSource broken = new IDhApiFullDataSource() {
            public int getWidthInDataColumns() {
                return 64;
            }

            public void setApiDataPointColumn(int relX, int relZ, List<DhApiTerrainDataPoint> columnDataPoints) {
                throw new IllegalStateException("test");
            }

            public List<DhApiTerrainDataPoint> getApiDataPointColumn(int relX, int relZ) {
                return List.of();
            }
        };
        // The failure reaches the caller from join wrapped in CompletionException.
        assertThrows(CompletionException.class, () -> DhServer.override(overworld).generateLod(0, 0, 0, 0, (byte) 2,
            broken, EDhApiDistantGeneratorMode.FEATURES, null, filled -> {}).join());
        assertEquals(before + 1, count(", (\\d+) failed"));
    }

    @Test
    void groundCoverSwitchedOffLeavesNoPlantsOnTop() {
        List<BlockState> on = tops();
        // With default settings, at least one column is topped by a bush-type plant.
        assertTrue(on.stream().anyMatch(top -> top.getBlock() instanceof BushBlock));
        Config.GROUND_COVER.set(false);
        try {
            // DH loading the level again makes a generator that reads the switch.
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
            List<BlockState> off = tops();
            assertFalse(off.stream().anyMatch(top -> top.getBlock() instanceof BushBlock));
        } finally {
            // Restoring the switch and loading the level again rebuilds the generator with ground
            // cover, so later tests on the shared server see the default.
            Config.GROUND_COVER.set(true);
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        }
    }

    /** The top block of every column of a coarse tile at the origin. */
    private static List<BlockState> tops() {
        IDhApiFullDataSource tile = TileRequester.request(overworld, 0, 0, (byte) 2).join();
        List<BlockState> tops = new ArrayList<>();
        // One index walks all 4096 columns as x = i % 64 and z = i / 64; for example, i = 65 is
        // column (1, 1).
        for (int i = 0; i < 64 * 64; i++) {
            List<DhApiTerrainDataPoint> column = tile.getApiDataPointColumn(i % 64, i / 64);
            // Points are scanned from the last one down, so the first non-air state is the top
            // block; an all-air column adds nothing.
            for (int p = column.size() - 1; p >= 0; p--) {
                BlockState state = (BlockState) column.get(p).blockStateWrapper.getWrappedMcObject();
                if (!state.isAir()) {
                    tops.add(state);
                    break;
                }
            }
        }
        return tops;
    }

    /** A number from the F3 screen's right side, 0 when absent. */
    private static long count(String regex) {
        ArrayList<String> right = new ArrayList<>();
        // The left list is thrown away; the right-side lines are joined into one text so the regex
        // can match on any of them.
        NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.DebugText(new ArrayList<>(), right));
        Matcher matcher = Pattern.compile(regex).matcher(String.join("\n", right));
        // Only the first group of the first match counts.
        return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
    }
}
