// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.levelgen;


/** A density at a block; positive is solid. Nodes are immutable, so compute is thread-safe. */
public interface DensityFunction {
    double compute(FunctionContext context);

    /** Rebuilds bottom-up: children first, then {@code visitor.apply} on the new node (leaves: on themselves). */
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
