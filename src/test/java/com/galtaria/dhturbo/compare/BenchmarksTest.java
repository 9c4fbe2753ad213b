/*
 * Starts a full server with the mod under benchmark system properties and checks the report files
 * the benchmarks write into the temporary server directory. Each test sets its properties through
 * start and reads the resulting file. In a finally block, each test then unregisters the benchmark
 * class from the shared event bus and clears the properties, so no benchmark or setting carries
 * over into a later test's server.
 */
package com.galtaria.dhturbo.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.dhturbo.DhTurbo;
import com.seibel.distanthorizons.core.DhServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The benchmarks as users start them: system properties read by the mod, run on the server-started event. */
class BenchmarksTest {
    @TempDir
    Path dir;

    /** Starts a server with the mod under the given properties and returns it once it has started. */
    private MinecraftServer start(Map<String, String> properties) {
        // The properties are set before the mod is constructed and the server started, so they are
        // already in place when the mod reads them.
        properties.forEach(System::setProperty);
        DhServer.start();
        new DhTurbo(BusBuilder.builder().build(), new ModContainer("dhturbo"));
        // The temporary directory is the server directory, which is where the report files appear.
        MinecraftServer server = new MinecraftServer(this.dir, 42L);
        server.start();
        return server;
    }

    private static void forget(Class<?> benchmark, Map<String, String> properties) {
        // The bus outlives each test; a still registered benchmark would run on every later start.
        NeoForge.EVENT_BUS.unregister(benchmark);
        // Clearing the properties keeps a later test's start from seeing this test's settings.
        properties.keySet().forEach(System::clearProperty);
    }

    @Test
    void comparisonReportsEveryDimensionFromBothSides() throws Exception {
        Map<String, String> properties = Map.of("dhturbo.compare", "1", "dhturbo.compare.spacings", "4",
            "dhturbo.compare.exit", "true");
        try {
            MinecraftServer server = this.start(properties);
            // The report is read as soon as start returns, so the comparison must already be
            // written by then.
            String report = Files.readString(this.dir.resolve("dhturbo-compare.txt"));
            assertTrue(report.contains("===== Columns 4 block(s) wide: 64 columns ====="), report);
            assertTrue(report.contains("===== minecraft:the_nether") && report.contains("===== minecraft:the_end"), report);
            Matcher matches = Pattern.compile("top kind matches ([0-9.]+)%").matcher(report);
            assertTrue(matches.find(), report);
            // The percentage must parse and be above zero, so at least some columns agree in their
            // top kind.
            assertTrue(Double.parseDouble(matches.group(1)) > 0, report);
            // compare.exit halts the server after the report.
            assertFalse(server.isRunning());
        } finally {
            forget(GenerationComparison.class, properties);
        }
    }

    @Test
    void horizonFillReportsEachOrigin() throws Exception {
        Map<String, String> properties = Map.of("dhturbo.compare", "", "dhturbo.compare.horizon", "96");
        try {
            MinecraftServer server = this.start(properties);
            // Nothing in these properties asks the benchmark to exit, so the test halts the server
            // itself before reading the report.
            server.halt(true);
            String report = Files.readString(this.dir.resolve("dhturbo-compare.txt"));
            assertTrue(report.startsWith("Horizon fill: radius 96 blocks"), report);
            // Exactly three origin lines are expected; multi-line mode anchors each match at a
            // line start.
            assertEquals(3, Pattern.compile("(?m)^Origin .*: \\d+ tiles in").matcher(report).results().count(), report);
        } finally {
            forget(GenerationComparison.class, properties);
        }
    }

    @Test
    void pregenAppendsItsLineAndHalts() throws Exception {
        Map<String, String> properties = Map.of("dhturbo.pregen", "2", "dhturbo.pregen.label", "test");
        try {
            MinecraftServer server = this.start(properties);
            Path file = this.dir.resolve("dhturbo-pregen.txt");
            // Ten seconds of warm-up come first.
            for (int i = 0; i < 120 && server.isRunning(); i++) {
                // Up to 120 half-second waits, one minute in all, ending as soon as the benchmark
                // has stopped the server.
                Thread.sleep(500);
            }
            // The file's single line is stripped of its trailing newline before the whole-line
            // match.
            String line = Files.readString(file).strip();
            Matcher tiles = Pattern.compile("^test: radius 2 chunks \\(16 chunks\\), done in .* DH Turbo tiles (\\d+)$")
                .matcher(line);
            assertTrue(tiles.find(), line);
            // The tile count captured at the end of the line must be positive.
            assertTrue(Long.parseLong(tiles.group(1)) > 0, line);
            assertFalse(server.isRunning());
        } finally {
            forget(PregenBenchmark.class, properties);
        }
    }
}
