// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import org.jetbrains.annotations.Nullable;

/** A density at a block; positive is solid. Nodes are immutable, so compute is thread-safe. */
public interface DensityFunction {
    double compute(FunctionContext context);

    /** Rebuilds the tree bottom-up: children first, then {@code visitor.apply} on the rebuilt node. Leaves only apply. */
    default DensityFunction mapAll(Visitor visitor) {
        return visitor.apply(this);
    }

    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }

    interface Visitor {
        DensityFunction apply(DensityFunction function);

        /** Called for every noise node; RandomState uses it to seed the noises. */
        default NoiseHolder visitNoise(NoiseHolder noise) {
            return noise;
        }
    }

    /** A noise's parameters and, once seeded by RandomState, the noise itself (unseeded noise reads 0). */
    record NoiseHolder(Holder<NormalNoise.NoiseParameters> noiseData, @Nullable NormalNoise noise) {
        public double getValue(double x, double y, double z) {
            return this.noise == null ? 0.0 : this.noise.getValue(x, y, z);
        }
    }
}
