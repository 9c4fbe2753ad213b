// Stand-in for Minecraft 1.21.1 (net.minecraft): the dedicated server's start, plain.
package net.minecraft.server;

import com.seibel.distanthorizons.core.DhServer;
import com.seibel.distanthorizons.core.generation.TileRequester;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * {@code <modClass> [--x N] [--z N] [--radius BLOCKS] [--seed N] [--dir PATH] [--dimension ID]}: loads the mod,
 * starts the server, prints the tiles DH gets around a player at (x, z) and the F3 right side, then runs console
 * commands until {@code stop}, the end of input or the mod halting the server, printing the right side again after
 * each command and once stopped.
 */
public final class Main {
    public static void main(String[] args) throws ReflectiveOperationException {
        // The bus logs through log4j-api; this keeps it from warning that log4j-core is missing.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Map<String, String> options = new HashMap<>();
        for (int i = 1; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        int x = Integer.parseInt(options.getOrDefault("--x", "0"));
        int z = Integer.parseInt(options.getOrDefault("--z", "0"));
        int radius = Integer.parseInt(options.getOrDefault("--radius", "256"));
        DhServer.start();
        Class<?> modClass = Class.forName(args[0]);
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(BusBuilder.builder().build(),
                new ModContainer(modClass.getAnnotation(Mod.class).value()));
        MinecraftServer server = new MinecraftServer(Path.of(options.getOrDefault("--dir", ".")),
                Long.parseLong(options.getOrDefault("--seed", "0")));
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(options.getOrDefault("--dimension", "minecraft:overworld"))));
        ServerChunkCache chunks = level.getChunkSource();
        level.addPlayer(new ServerPlayer(new BlockPos(x, chunks.getGenerator().getBaseHeight(x, z,
                Heightmap.Types.WORLD_SURFACE_WG, level, chunks.randomState()), z)));
        server.start();
        if (server.isRunning()) {
            TileRequester.requestAround(level, x, z, radius, System.out::println);
            printDebugRight();
            Thread.ofPlatform().name("Server console handler").daemon().start(() -> console(server));
        }
        server.awaitStop();
        printDebugRight();
        // Worker threads of the mod may be left; a stopped dedicated server exits.
        System.exit(0);
    }

    private static void console(MinecraftServer server) {
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine() && server.isRunning()) {
            String command = in.nextLine();
            if (!command.isBlank()) {
                server.execute(() -> {
                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
                    printDebugRight();
                });
            }
        }
        // Queued behind the commands read before the end of input.
        server.execute(() -> server.halt(false));
    }

    /** The F3 screen's right side; the game draws it every frame, so rates need more than one drawing. */
    private static void printDebugRight() {
        NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.DebugText(new ArrayList<>(), new ArrayList<>()))
                .getRight().forEach(System.out::println);
    }
}
