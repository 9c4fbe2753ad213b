package com.galtaria.dhturbo.compare;

import com.galtaria.dhturbo.DhTurbo;
import com.galtaria.dhturbo.dh.TurboActivity;
import com.sun.management.OperatingSystemMXBean;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Whole-world pregeneration timing. Started when the system property {@code dhturbo.pregen} is set,
 * it runs the {@code /dh pregen} command, then logs the elapsed time, the CPU time the process
 * spent, and how many tiles DH Turbo built, and halts the server.
 *
 * <p>The property gives the radius in chunks, 64 by default. With no property set, the class does
 * nothing.
 *
 * <pre>
 * -Ddhturbo.pregen=64 -Ddhturbo.pregen.label=run
 * </pre>
 *
 * The result is appended to {@code dhturbo-pregen.txt} in the server directory, so runs under
 * different configurations collect in one file.
 */
public final class PregenBenchmark {
    // Wait after startup before the timing begins.
    private static final long WARM_UP_MILLIS = 10_000;
    /**
     * Status is polled once a second, so the elapsed time can overshoot the real finish by up to
     * this much.
     */
    private static final long POLL_MILLIS = 1_000;
    // Past this the run is reported as timed out.
    private static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(60);

    private PregenBenchmark() {
    }

    public static void registerIfRequested() {
        if (System.getProperty("dhturbo.pregen") != null) {
            // Registering the class subscribes its static handlers; without the property nothing
            // is registered.
            NeoForge.EVENT_BUS.register(PregenBenchmark.class);
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // A value that is not an integer also falls back to 64.
        int radius = Integer.getInteger("dhturbo.pregen", 64);
        String label = System.getProperty("dhturbo.pregen.label", "run");
        // Runs on its own daemon thread so the sleeps and polling never block the server thread or
        // keep the JVM alive.
        Thread thread = new Thread(() -> run(server, radius, label), "DH Turbo pregen benchmark");
        thread.setDaemon(true);
        thread.start();
    }

    private static void run(MinecraftServer server, int radius, String label) {
        String result;
        try {
            Thread.sleep(WARM_UP_MILLIS);
            long cpuBefore = processCpuNanos();
            long tilesBefore = tiles();
            long start = System.nanoTime();
            // Centred on 0 0, with the radius in chunks.
            command(server, "dh pregen start minecraft:overworld 0 0 " + radius);
            boolean done = false;
            while (System.nanoTime() - start < TimeUnit.MILLISECONDS.toNanos(TIMEOUT_MILLIS)) {
                Thread.sleep(POLL_MILLIS);
                // The status reads "not running" once the pregeneration has finished.
                String status = command(server, "dh pregen status");
                if (status.contains("not running")) {
                    done = true;
                    break;
                }
            }
            double seconds = (System.nanoTime() - start) / 1e9;
            // Cores are CPU time over wall time: 400 CPU s in 100 s gives 4.0. CPU reads 0 when
            // the bean is not the com.sun one.
            double cpuSeconds = (processCpuNanos() - cpuBefore) / 1e9;
            // A square of side 2 * radius: radius 64 gives 128 * 128 = 16384 chunks. The rate uses
            // the full count even on timeout.
            int side = 2 * radius;
            result = String.format(Locale.ROOT,
                    "%s: radius %d chunks (%d chunks), %s in %.1f s, %.0f chunks/s, CPU %.0f s (%.1f cores), "
                            + "DH Turbo tiles %d",
                    label, radius, side * side, done ? "done" : "TIMED OUT", seconds, side * side / seconds,
                    cpuSeconds, cpuSeconds / seconds, tiles() - tilesBefore);
        } catch (InterruptedException e) {
            // When interrupted, no report is written and the server keeps running.
            return;
        } catch (RuntimeException e) {
            // Report the failure instead of losing it.
            result = label + ": failed: " + e;
            DhTurbo.LOGGER.error("[pregen] benchmark failed", e);
        }
        DhTurbo.LOGGER.info("[pregen] {}", result);
        try {
            Files.write(server.getServerDirectory().resolve("dhturbo-pregen.txt"), List.of(result),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            DhTurbo.LOGGER.error("[pregen] cannot write the report", e);
        }
        // Halt on the server thread.
        server.execute(() -> server.halt(false));
    }

    private static String command(MinecraftServer server, String command) {
        StringBuilder output = new StringBuilder();
        // Appends take the lock because messages can arrive on the server thread while the
        // benchmark thread reads.
        CommandSource capture = new CommandSource() {
            @Override
            public void sendSystemMessage(Component message) {
                synchronized (output) {
                    output.append(message.getString()).append('\n');
                }
            }

            @Override
            public boolean acceptsSuccess() {
                // Both success and failure feedback are accepted so the status text is captured
                // either way.
                return true;
            }

            @Override
            public boolean acceptsFailure() {
                return true;
            }

            @Override
            public boolean shouldInformAdmins() {
                return false;
            }
        };
        CompletableFuture<Void> ran = new CompletableFuture<>();
        // Commands run on the server thread; the caller blocks on the join until the command has
        // returned.
        server.execute(() -> {
            CommandSourceStack source = server.createCommandSourceStack().withSource(capture);
            server.getCommands().performPrefixedCommand(source, command);
            ran.complete(null);
        });
        ran.join();
        synchronized (output) {
            return output.toString();
        }
    }

    private static long processCpuNanos() {
        return ManagementFactory.getOperatingSystemMXBean() instanceof OperatingSystemMXBean os
                ? os.getProcessCpuTime() : 0;
    }

    private static long tiles() {
        // Expects a line starting "DH Turbo: " followed by the count; no line counts as 0 tiles.
        String line = TurboActivity.debugLine().orElse("DH Turbo: 0 tiles");
        // Takes the text between the prefix and the next space: "DH Turbo: 1234 tiles" gives 1234.
        String count = line.substring("DH Turbo: ".length(), line.indexOf(' ', "DH Turbo: ".length()));
        return Long.parseLong(count);
    }
}
