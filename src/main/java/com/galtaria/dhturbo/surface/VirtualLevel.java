/*
 * Answers WorldGenLevel calls made through a dynamic proxy, so code written against the level
 * interface reads a modelled terrain and has its block placements recorded in a map. Every call on
 * the proxy lands in invoke, which dispatches by method name. Block and fluid reads go through
 * state, which checks recorded writes before the terrain. setBlock goes through write, which also
 * raises a per-column top that heightAt starts its downward scan from. Default interface methods
 * run their own bodies against the proxy, so any calls they make come back through invoke, while
 * undispatched abstract methods throw. The writes, the column tops and the lazily made random are
 * unsynchronised instance state.
 */
package com.galtaria.dhturbo.surface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * An offline {@link WorldGenLevel} over a modelled terrain, so structure pieces and features run off
 * thread without chunks. Reads see earlier writes, then the terrain; writes are only recorded. One
 * instance serves one placement on one thread.
 */
final class VirtualLevel implements InvocationHandler {

    /** The ground the level answers with where nothing was written. */
    interface Terrain {
        /** The first air Y above the ground. */
        int ground(int x, int z);

        /** The block at {@code ground - 1}. */
        BlockState top(int x, int z);

        /**
         * The biome returned for getBiome at a block position.
         */
        Holder<Biome> biome(int x, int y, int z);

        /** Solidity from a vertical profile; null leaves it to {@link #ground}. */
        default @Nullable Boolean solid(int x, int y, int z) {
            return null;
        }

        /**
         * Block used below the top block, and wherever solid reports true.
         */
        default BlockState rock() {
            return Blocks.STONE.defaultBlockState();
        }

        /**
         * Block filling non-solid positions below sea level; getFluidState reads its fluid state.
         */
        default BlockState fluid() {
            return Blocks.WATER.defaultBlockState();
        }
    }

    /** Thrown where a piece or feature would create entities, which have no offline form. */
    static final class NoEntities extends RuntimeException {
        /**
         * One shared instance with suppression and stack trace disabled, so throwing it again and
         * again captures no stack.
         */
        private static final NoEntities INSTANCE = new NoEntities();

        private NoEntities() {
            super("Entities cannot be created offline", null, false, false);
        }
    }

    /**
     * The level handed to pieces and features; each call on it is routed to invoke on this
     * handler.
     */
    public final WorldGenLevel proxy;
    private final Terrain terrain;
    private final long seed;
    private final int minY;
    private final int height;
    private final int seaLevel;
    private final RegistryAccess registries;
    private final DimensionType dimensionType;
    /**
     * Keyed by packed position; state looks here first, so a later read at a position returns the
     * last state written there.
     */
    private final Long2ObjectOpenHashMap<BlockState> writes = new Long2ObjectOpenHashMap<>();
    /** Per column (ChunkPos packing), one above the highest write, so heightmap scans start above every write. */
    private final Long2IntOpenHashMap writeTops = new Long2IntOpenHashMap();
    /**
     * Created from the seed on the first getRandom call and returned on every later call, so
     * successive draws share one sequence.
     */
    private @Nullable RandomSource random;

    VirtualLevel(Terrain terrain, long seed, int minY, int height, int seaLevel, RegistryAccess registries,
                 DimensionType dimensionType) {
        this.terrain = terrain;
        this.seed = seed;
        this.minY = minY;
        this.height = height;
        this.seaLevel = seaLevel;
        this.registries = registries;
        this.dimensionType = dimensionType;
        // With MIN_VALUE as the missing value, a column with no writes never raises the scan start
        // in heightAt, and the Math.max in write needs no containment check.
        this.writeTops.defaultReturnValue(Integer.MIN_VALUE);
        // The proxy is built last, once every field the handler reads has been assigned.
        this.proxy = (WorldGenLevel) Proxy.newProxyInstance(WorldGenLevel.class.getClassLoader(),
            new Class<?>[] {WorldGenLevel.class}, this);
    }

    /** Every write by position ({@link BlockPos#asLong}); the last write to a position wins. */
    Long2ObjectMap<BlockState> writes() {
        return this.writes;
    }

    /**
     * Resolution order is a recorded write, then void air outside [minY, minY + height), then the
     * terrain's profile or, when that gives null, its ground height. With ground 64 and sea level
     * 63, y = 62 is rock, y = 63 is the top block and y = 64 is air; with ground 50, y = 55 falls
     * through to the fluid.
     */
    private BlockState state(int x, int y, int z) {
        BlockState written = this.writes.get(BlockPos.asLong(x, y, z));
        if (written != null) {
            return written;
        }
        if (y < this.minY || y >= this.minY + this.height) {
            return Blocks.VOID_AIR.defaultBlockState();
        }
        Boolean solid = this.terrain.solid(x, y, z);
        if (solid == null) {
            int ground = this.terrain.ground(x, z);
            if (y < ground - 1) {
                return this.terrain.rock();
            }
            if (y == ground - 1) {
                return this.terrain.top(x, z);
            }
        } else if (solid) {
            // A profile answering false skips both branches and falls to the sea-level check, so a
            // non-solid position below sea level gets the fluid.
            return this.terrain.rock();
        }
        return y < this.seaLevel ? this.terrain.fluid() : Blocks.AIR.defaultBlockState();
    }

    /** Scans down from above the ground, the sea and every write, so heightmaps follow the writes as in a real level. */
    private int heightAt(Heightmap.Types type, int x, int z) {
        // The start is the highest of ground, sea level and one above the highest write; for
        // ground 64, sea 63 and a write at y = 80, the scan begins at y = 80.
        int from = Math.max(Math.max(this.terrain.ground(x, z), this.seaLevel), this.writeTops.get(ChunkPos.asLong(x, z)));
        Predicate<BlockState> opaque = type.isOpaque();
        // Clamping keeps the scan inside the build range, and the -1 makes from itself the first
        // position examined.
        int y = Math.min(from, this.minY + this.height) - 1;
        while (y >= this.minY && !opaque.test(this.state(x, y, z))) {
            y--;
        }
        // Returns the position above the highest block this heightmap type treats as opaque, or
        // minY when the column has none.
        return y + 1;
    }

    /**
     * Out-of-range positions are dropped and reported as false to setBlock's caller, so writes
     * holds only in-range states and no column top points past the build range.
     */
    private boolean write(BlockPos pos, BlockState state) {
        if (pos.getY() < this.minY || pos.getY() >= this.minY + this.height) {
            return false;
        }
        this.writes.put(pos.asLong(), state);
        long column = ChunkPos.asLong(pos.getX(), pos.getZ());
        this.writeTops.put(column, Math.max(this.writeTops.get(column), pos.getY() + 1));
        return true;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Only the first argument is inspected; methods whose first argument is not a BlockPos get
        // null here and read their own arguments.
        BlockPos pos = args != null && args.length > 0 && args[0] instanceof BlockPos p ? p : null;
        switch (method.getName()) {
            case "getBlockState":
                return this.state(pos.getX(), pos.getY(), pos.getZ());
            case "getFluidState":
                return this.state(pos.getX(), pos.getY(), pos.getZ()).getFluidState();
            case "setBlock":
                // Only the state is recorded; flags and any further setBlock arguments are
                // ignored.
                return this.write(pos, (BlockState) args[1]);
            case "getHeight":
                // With no arguments this is the level's height in blocks; with a heightmap type
                // and x, z it is the scanned surface Y.
                return args == null ? this.height : this.heightAt((Heightmap.Types) args[0], (int) args[1], (int) args[2]);
            case "getBiome":
                return this.terrain.biome(pos.getX(), pos.getY(), pos.getZ());
            case "getSeed":
                return this.seed;
            case "getMinBuildHeight":
                return this.minY;
            case "getSeaLevel":
                return this.seaLevel;
            case "getRandom":
                if (this.random == null) {
                    this.random = RandomSource.create(this.seed);
                }
                return this.random;
            case "registryAccess":
                return this.registries;
            case "dimensionType":
                return this.dimensionType;
            case "addFreshEntity", "addFreshEntityWithPassengers", "getLevel", "getServer":
                throw NoEntities.INSTANCE;
            case "hashCode":
                // Identity hashing and equality make the proxy equal only to itself, which keeps
                // it usable as a map key.
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "VirtualLevel";
            default:
                // Default methods of WorldGenLevel and its parents run their own code against the
                // proxy, so whatever they call returns here.
                if (method.isDefault()) {
                    return InvocationHandler.invokeDefault(proxy, method, args);
                }
                // Any other abstract method fails loudly instead of returning a default value.
                throw new UnsupportedOperationException("Not available offline: " + method.getName());
        }
    }
}
