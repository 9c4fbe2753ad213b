// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** Fluid in a block: water, lava or none; stand-in constructor takes the fluid's own block. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    @Nullable
    private final Block block;

    public FluidState(@Nullable Block block) {
        this.block = block;
    }

    public boolean isEmpty() {
        return this.block == null;
    }

    /** The water/lava block of this fluid, or air. */
    public BlockState createLegacyBlock() {
        return (this.block == null ? Blocks.AIR : this.block).defaultBlockState();
    }
}
