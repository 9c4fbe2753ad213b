// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import org.jetbrains.annotations.Nullable;

/** Sources are bound to a {@link Context} once, then asked per block after the context's updates. */
public class SurfaceRules {
    public static final ConditionSource ON_FLOOR = context -> () -> context.stoneDepthAbove <= 1;
    public static final ConditionSource UNDER_FLOOR = context -> () -> context.stoneDepthAbove <= 1 + context.surfaceDepth;

    public interface RuleSource extends Function<Context, SurfaceRule> {
    }

    public interface SurfaceRule {
        @Nullable
        BlockState tryApply(int x, int y, int z);
    }

    public interface ConditionSource extends Function<Context, BooleanSupplier> {
    }

    public static RuleSource state(BlockState state) {
        return context -> (x, y, z) -> state;
    }

    public static RuleSource sequence(RuleSource... rules) {
        return context -> {
            SurfaceRule[] bound = Arrays.stream(rules).map(rule -> rule.apply(context)).toArray(SurfaceRule[]::new);
            return (x, y, z) -> {
                for (SurfaceRule rule : bound) {
                    BlockState state = rule.tryApply(x, y, z);
                    if (state != null) {
                        return state;
                    }
                }
                return null;
            };
        };
    }

    public static RuleSource ifTrue(ConditionSource condition, RuleSource rule) {
        return context -> {
            BooleanSupplier test = condition.apply(context);
            SurfaceRule then = rule.apply(context);
            return (x, y, z) -> test.getAsBoolean() ? then.tryApply(x, y, z) : null;
        };
    }

    public static RuleSource bandlands() {
        return context -> (x, y, z) -> context.system.getBand(x, y, z);
    }

    @SafeVarargs
    public static ConditionSource isBiome(ResourceKey<Biome>... biomes) {
        return context -> () -> Arrays.stream(biomes).anyMatch(context.biome()::is);
    }

    public static ConditionSource waterBlockCheck(int offset, int surfaceDepthMultiplier) {
        return context -> () -> context.waterHeight == Integer.MIN_VALUE
            || context.blockY + offset >= context.waterHeight + context.surfaceDepth * surfaceDepthMultiplier;
    }

    /** So cave floors deep below keep the default block. */
    public static ConditionSource abovePreliminarySurface() {
        return context -> () -> context.blockY >= context.getMinSurfaceLevel();
    }

    /** updateXZ per column, then updateY per solid block from the top down. */
    public static final class Context {
        final SurfaceSystem system;
        private final NoiseChunk noiseChunk;
        private final Function<BlockPos, Holder<Biome>> biomeGetter;
        private final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int blockX;
        int blockY;
        int blockZ;
        int surfaceDepth;
        int stoneDepthAbove;
        int waterHeight;
        @Nullable
        private Holder<Biome> biome;
        private int minSurfaceLevel;

        /**
         * Keeps only system, noiseChunk and biomeGetter, unlike Minecraft's Context, which also
         * uses the chunk, random state and generation context.
         */
        public Context(SurfaceSystem system, RandomState randomState, ChunkAccess chunk, NoiseChunk noiseChunk,
                       Function<BlockPos, Holder<Biome>> biomeGetter, Registry<Biome> biomes, WorldGenerationContext context) {
            this.system = system;
            this.noiseChunk = noiseChunk;
            this.biomeGetter = biomeGetter;
        }

        public void updateXZ(int x, int z) {
            this.blockX = x;
            this.blockZ = z;
            this.surfaceDepth = this.system.getSurfaceDepth(x, z);
            this.minSurfaceLevel = Integer.MIN_VALUE;
        }

        /**
         * Ignores stoneDepthBelow, x and z, unlike Minecraft, which keeps stoneDepthBelow for
         * ceiling depth checks; biome lookups here use the column set by updateXZ.
         */
        public void updateY(int stoneDepthAbove, int stoneDepthBelow, int waterHeight, int x, int y, int z) {
            this.stoneDepthAbove = stoneDepthAbove;
            this.waterHeight = waterHeight;
            this.blockY = y;
            this.biome = null;
        }

        public int getMinSurfaceLevel() {
            if (this.minSurfaceLevel == Integer.MIN_VALUE) {
                this.minSurfaceLevel = this.noiseChunk.preliminarySurfaceLevel(this.blockX, this.blockZ) - this.surfaceDepth - 8;
            }
            return this.minSurfaceLevel;
        }

        Holder<Biome> biome() {
            if (this.biome == null) {
                this.biome = this.biomeGetter.apply(this.pos.set(this.blockX, this.blockY, this.blockZ));
            }
            return this.biome;
        }
    }
}
