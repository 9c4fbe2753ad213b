// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

/** Positive is solid. Nodes are immutable, so compute is thread-safe. */
public interface DensityFunction {
    double compute(FunctionContext context);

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
    }
}
