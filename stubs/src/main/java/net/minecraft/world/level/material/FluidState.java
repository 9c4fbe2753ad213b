// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/** Water, lava or none; stand-in constructor takes the fluid's block. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    @Nullable
    private final Block block;

    public FluidState(@Nullable Block block) { this.block = block; }
    public boolean isEmpty() { return block == null; }
}
