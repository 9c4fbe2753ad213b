// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import java.util.function.DoubleBinaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import org.jetbrains.annotations.Nullable;

/** Markers only label their wrapped function; callers that cache or interpolate find them with mapAll. */
public final class DensityFunctions {
    public static DensityFunction constant(double value) {
        return context -> value;
    }

    public static DensityFunction add(DensityFunction a, DensityFunction b) {
        return new Ap2(Double::sum, a, b);
    }

    public static DensityFunction mul(DensityFunction a, DensityFunction b) {
        return new Ap2((x, y) -> x * y, a, b);
    }

    public static DensityFunction min(DensityFunction a, DensityFunction b) {
        return new Ap2(Math::min, a, b);
    }

    public static DensityFunction max(DensityFunction a, DensityFunction b) {
        return new Ap2(Math::max, a, b);
    }

    public static DensityFunction yClampedGradient(int fromY, int toY, double fromValue, double toValue) {
        return context -> fromValue + Math.clamp((context.blockY() - fromY) / (double) (toY - fromY), 0.0, 1.0) * (toValue - fromValue);
    }

    public static DensityFunction noise(Holder<NormalNoise.NoiseParameters> noiseData, double xzScale, double yScale) {
        return new Noise(noiseData, null, xzScale, yScale);
    }

    public static DensityFunction rangeChoice(DensityFunction input, double minInclusive, double maxExclusive,
                                              DensityFunction whenInRange, DensityFunction whenOutOfRange) {
        return new RangeChoice(input, minInclusive, maxExclusive, whenInRange, whenOutOfRange);
    }

    public static DensityFunction interpolated(DensityFunction f) {
        return new Marker(Marker.Type.Interpolated, f);
    }

    public static DensityFunction flatCache(DensityFunction f) {
        return new Marker(Marker.Type.FlatCache, f);
    }

    public static DensityFunction cache2d(DensityFunction f) {
        return new Marker(Marker.Type.Cache2D, f);
    }

    /** Stand-in shape, no seed. */
    public static DensityFunction endIslands() {
        return context -> Math.clamp((100.0 - Math.hypot(context.blockX(), context.blockZ())) / 50.0, -1.0, 1.0);
    }

    public record Ap2(DoubleBinaryOperator type, DensityFunction argument1, DensityFunction argument2) implements DensityFunction {
        @Override
        public double compute(FunctionContext context) {
            // Both arguments are always computed; Minecraft skips the second for mul when the
            // first is 0, and for min or max when the first already decides.
            return this.type.applyAsDouble(this.argument1.compute(context), this.argument2.compute(context));
        }

        @Override
        public DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(new Ap2(this.type, this.argument1.mapAll(visitor), this.argument2.mapAll(visitor)));
        }
    }

    public record RangeChoice(DensityFunction input, double minInclusive, double maxExclusive,
                              DensityFunction whenInRange, DensityFunction whenOutOfRange) implements DensityFunction {
        @Override
        public double compute(FunctionContext context) {
            double v = this.input.compute(context);
            return (v >= this.minInclusive && v < this.maxExclusive ? this.whenInRange : this.whenOutOfRange).compute(context);
        }

        @Override
        public DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(new RangeChoice(this.input.mapAll(visitor), this.minInclusive, this.maxExclusive,
                this.whenInRange.mapAll(visitor), this.whenOutOfRange.mapAll(visitor)));
        }
    }

    /** Reads 0 until RandomState replaces it with a seeded copy. */
    public record Noise(Holder<NormalNoise.NoiseParameters> noiseData, @Nullable NormalNoise noise, double xzScale, double yScale)
            implements DensityFunction {
        @Override
        public double compute(FunctionContext context) {
            return this.noise == null ? 0.0
                : this.noise.getValue(context.blockX() * this.xzScale, context.blockY() * this.yScale, context.blockZ() * this.xzScale);
        }
    }

    public record Marker(Type type, DensityFunction wrapped) implements DensityFunction {
        public enum Type { Interpolated, FlatCache, Cache2D }

        @Override
        public double compute(FunctionContext context) {
            return this.wrapped.compute(context);
        }

        @Override
        public DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(new Marker(this.type, this.wrapped.mapAll(visitor)));
        }
    }

    public interface BeardifierOrMarker extends DensityFunction {
    }

    public enum BeardifierMarker implements BeardifierOrMarker {
        INSTANCE;

        @Override
        public double compute(FunctionContext context) {
            return 0.0;
        }
    }
}
