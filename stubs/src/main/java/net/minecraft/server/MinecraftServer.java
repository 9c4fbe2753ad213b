// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members callers use.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import org.jetbrains.annotations.Nullable;
import org.slf4j.*;

/** Three levels, a server thread running queued tasks, commands by prefix. */
public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final CompletableFuture<Void> started = new CompletableFuture<>();
    private final CompletableFuture<Void> stopped = new CompletableFuture<>();
    private final Thread thread = new Thread(this::run, "Server thread");
    private volatile boolean running;

    public MinecraftServer(Path serverDirectory, long seed) {
        this.serverDirectory = serverDirectory;
        // The game reads its dimensions and settings from world data and saves; here the three
        // levels are built fresh from built-in registries.
        RegistryAccess registries = VanillaRegistries.create();
        HolderGetter<Biome> biomes = registries.lookupOrThrow(Registries.BIOME);
        addLevel(registries, seed, Level.OVERWORLD, new DimensionType(true, false, -64, 384),
                MultiNoiseBiomeSource.overworld(biomes), NoiseGeneratorSettings.OVERWORLD);
        addLevel(registries, seed, Level.NETHER, new DimensionType(false, true, 0, 256),
                new FixedBiomeSource(biomes.getOrThrow(Biomes.NETHER_WASTES)), NoiseGeneratorSettings.NETHER);
        addLevel(registries, seed, Level.END, new DimensionType(false, false, 0, 256),
                new FixedBiomeSource(biomes.getOrThrow(Biomes.THE_END)), NoiseGeneratorSettings.END);
        // The game's stop command needs operator permission and reports that the server is
        // stopping; here it only halts.
        this.commands.register("stop", (source, rest) -> halt(false));
    }

    private void addLevel(RegistryAccess registries, long seed, ResourceKey<Level> key, DimensionType type,
            BiomeSource biomes, ResourceKey<NoiseGeneratorSettings> settings) {
        this.levels.put(key, new ServerLevel(key, type, new NoiseBasedChunkGenerator(biomes,
                registries.registryOrThrow(Registries.NOISE_SETTINGS).getHolderOrThrow(settings)), seed, registries));
    }

    /** Returns once ServerStartedEvent has been posted (or the start threw). */
    public void start() {
        this.running = true;
        this.thread.start();
        this.started.join();
    }

    /**
     * Unlike the game, the loop only runs queued tasks with no ticks, and of NeoForge's server
     * lifecycle events only ServerStartedEvent is posted, none for starting or stopping.
     */
    private void run() {
        try {
            this.levels.values().forEach(level -> NeoForge.EVENT_BUS.post(new LevelEvent.Load(level)));
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
            this.started.complete(null);
            while (this.running) {
                Runnable task = this.tasks.take();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    LOGGER.error("Task failed on the server thread", e);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException | Error e) {
            LOGGER.error("Server failed", e);
            this.started.completeExceptionally(e);
        } finally {
            this.running = false;
            try {
                this.levels.values().forEach(level -> NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level)));
            } finally {
                this.started.complete(null);
                this.stopped.complete(null);
            }
        }
    }

    /** With {@code waitForServer}, off the server thread, returns once stopped. */
    public void halt(boolean waitForServer) {
        this.running = false;
        this.tasks.add(() -> { });
        if (waitForServer && Thread.currentThread() != this.thread) {
            awaitStop();
        }
    }

    void awaitStop() {
        this.stopped.join();
    }

    public boolean isRunning() {
        return this.running;
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == this.thread) {
            task.run();
        } else {
            this.tasks.add(task);
        }
    }

    public Commands getCommands() {
        return this.commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return this.levels.values();
    }

    public ServerLevel overworld() {
        return this.levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return this.levels.get(key);
    }

    public Path getServerDirectory() {
        return this.serverDirectory;
    }

    /** The console. */
    @Override
    public void sendSystemMessage(Component message) {
        // The game logs this message; here it is printed to standard output.
        System.out.println(message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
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
}
