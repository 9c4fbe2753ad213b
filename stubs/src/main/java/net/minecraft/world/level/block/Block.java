// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import org.jetbrains.annotations.Nullable;

/** One state per block; the stand-in Kind replaces vanilla's properties. */
public class Block {
    public enum Kind { AIR, SOLID, LIQUID, PLANT, SNOW_LAYER, LEAVES, ICE }

    private final Kind kind;
    private final BlockState defaultState = new BlockState(this);
    private final FluidState fluid;
    private Holder.Reference<Block> holder;

    public Block(Kind kind) { this(kind, null); }

    /** Holds fluidBlock's fluid (bubble column: water); a LIQUID without one holds its own. */
    public Block(Kind kind, @Nullable Block fluidBlock) {
        this.kind = kind;
        this.fluid = fluidBlock != null ? fluidBlock.fluid : kind == Kind.LIQUID ? new FluidState(this) : FluidState.EMPTY;
    }

    public Kind kind() { return kind; }
    public FluidState fluidState() { return fluid; }
    public final BlockState defaultBlockState() { return defaultState; }
    public Holder.Reference<Block> builtInRegistryHolder() { return holder; }
    void bindHolder(Holder.Reference<Block> holder) { this.holder = holder; }
    public String toString() { return "Block{" + holder.key().location() + "}"; }
}
