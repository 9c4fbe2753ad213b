// Stand-in for Minecraft 1.21.1 (net.minecraft): the dedicated server's start, plain.
package net.minecraft.server;

import com.seibel.distanthorizons.core.DhServer;
import com.seibel.distanthorizons.core.generation.TileRequester;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The host's launcher: {@code <modClass> [--x N] [--z N] [--radius BLOCKS] [--seed N] [--dir PATH]}.
 * Loads the mod, starts the server with a player at (x, z), has DH request the tiles around the
 * player, prints them and the F3 screen's right side, then runs console commands from standard
 * input until {@code stop}, the end of input, or the mod halting the server.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        // The event bus logs through log4j-api; without log4j-core it would warn about the missing backend.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        int x = 0;
        int z = 0;
        int radius = 256;
        long seed = 0;
        Path dir = Path.of(".");
        for (int i = 1; i < args.length; i += 2) {
            String value = i + 1 < args.length ? args[i + 1] : "";
            switch (args[i]) {
                case "--x" -> x = Integer.parseInt(value);
                case "--z" -> z = Integer.parseInt(value);
                case "--radius" -> radius = Integer.parseInt(value);
                case "--seed" -> seed = Long.parseLong(value);
                case "--dir" -> dir = Path.of(value);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        DhServer.start();
        Class<?> modClass = Class.forName(args[0]);
        IEventBus modBus = BusBuilder.builder().build();
        modClass.getConstructor(IEventBus.class, ModContainer.class)
                .newInstance(modBus, new ModContainer(modClass.getAnnotation(Mod.class).value()));

        MinecraftServer server = new MinecraftServer(dir, seed);
        ServerLevel overworld = server.overworld();
        int y = overworld.getChunkSource().getGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                overworld, overworld.getChunkSource().randomState());
        overworld.addPlayer(new ServerPlayer(new BlockPos(x, y, z)));
        server.start();
        if (server.isRunning()) {
            TileRequester.requestAround(overworld, x, z, radius, System.out::println);
            CustomizeGuiOverlayEvent.DebugText text = NeoForge.EVENT_BUS.post(
                    new CustomizeGuiOverlayEvent.DebugText(new ArrayList<>(), new ArrayList<>()));
            text.getRight().forEach(System.out::println);
            Thread console = new Thread(() -> console(server), "Server console handler");
            console.setDaemon(true);
            console.start();
        }
        server.awaitStop();
        // Worker threads of the mod may be left; a stopped dedicated server exits.
        System.exit(0);
    }

    private static void console(MinecraftServer server) {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            for (String line = in.readLine(); line != null && server.isRunning(); line = in.readLine()) {
                String command = line;
                if (!command.isBlank()) {
                    server.execute(() -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command));
                }
            }
        } catch (IOException e) {
            System.err.println("Console input failed: " + e);
        }
        // Queued behind the commands read before the end of input.
        server.execute(() -> server.halt(false));
    }
}
