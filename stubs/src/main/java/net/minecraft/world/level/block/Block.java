// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import org.jetbrains.annotations.Nullable;

/**
 * A block with one state. Stand-in constructor: the {@link Kind} replaces vanilla's behaviour
 * properties and decides air, liquid, collision and fluid.
 */
public class Block {
    public enum Kind { AIR, SOLID, LIQUID, PLANT, SNOW_LAYER, LEAVES, ICE }

    private final Kind kind;
    private final BlockState defaultState;
    private final FluidState fluid;
    private Holder.Reference<Block> holder;

    public Block(Kind kind) {
        this(kind, null);
    }

    /** A block holding the fluid of {@code fluidBlock} (a water/lava block), or its own if it's a LIQUID and null is passed. */
    public Block(Kind kind, @Nullable Block fluidBlock) {
        this.kind = kind;
        this.defaultState = new BlockState(this);
        this.fluid = fluidBlock != null ? fluidBlock.fluid : kind == Kind.LIQUID ? new FluidState(this) : FluidState.EMPTY;
    }

    public Kind kind() {
        return this.kind;
    }

    public final BlockState defaultBlockState() {
        return this.defaultState;
    }

    public FluidState fluidState() {
        return this.fluid;
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return this.holder;
    }

    void bindHolder(Holder.Reference<Block> holder) {
        this.holder = holder;
    }

    @Override
    public String toString() {
        return "Block{" + (this.holder == null ? "?" : this.holder.key().location()) + "}";
    }
}
