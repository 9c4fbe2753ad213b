// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockColumn;

public final class NoiseColumn implements BlockColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }

    @Override
    public BlockState getBlock(int y) {
        int i = y - this.minY;
        return i < 0 || i >= this.column.length ? Blocks.AIR.defaultBlockState() : this.column[i];
    }

    @Override
    public void setBlock(int y, BlockState state) {
        // An out-of-range y throws ArrayIndexOutOfBoundsException here, where vanilla throws
        // IllegalArgumentException.
        this.column[y - this.minY] = state;
    }
}
