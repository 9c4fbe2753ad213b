// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.DensityFunction;

public final class Climate {
    private Climate() {
    }

    /** Climate values times 10000, as vanilla quantizes them. */
    public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth, long weirdness) {
    }

    /** The router's climate functions, sampled at the block of a quart position. */
    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
                          DensityFunction erosion, DensityFunction depth, DensityFunction weirdness) {
        public TargetPoint sample(int quartX, int quartY, int quartZ) {
            var at = new DensityFunction.SinglePointContext(quartX << 2, quartY << 2, quartZ << 2);
            return new TargetPoint(q(this.temperature, at), q(this.humidity, at), q(this.continentalness, at),
                q(this.erosion, at), q(this.depth, at), q(this.weirdness, at));
        }

        private static long q(DensityFunction f, DensityFunction.FunctionContext at) {
            return (long) ((float) f.compute(at) * 10000.0F);
        }
    }
}
