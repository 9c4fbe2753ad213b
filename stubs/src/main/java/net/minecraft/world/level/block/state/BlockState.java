// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

/** A block's only state; compared by identity. */
public final class BlockState {
    private final Block block;

    /**
     * One state per block here; Minecraft gives a block a state for each combination of its
     * properties.
     */
    public BlockState(Block block) { this.block = block; }
    public Block getBlock() { return block; }
    public boolean is(Block block) { return this.block == block; }
    public boolean is(TagKey<Block> tag) { return block.builtInRegistryHolder().is(tag); }
    public boolean isAir() { return block.kind() == Block.Kind.AIR; }
    public boolean liquid() { return block.kind() == Block.Kind.LIQUID; }

    /** Full collision: solid blocks, leaves and ice. */
    public boolean isSolid() {
        Block.Kind kind = block.kind();
        return kind == Block.Kind.SOLID || kind == Block.Kind.LEAVES || kind == Block.Kind.ICE;
    }

    public boolean blocksMotion() { return isSolid(); }
    public FluidState getFluidState() { return block.fluidState(); }
    public String toString() { return block.toString(); }
}
