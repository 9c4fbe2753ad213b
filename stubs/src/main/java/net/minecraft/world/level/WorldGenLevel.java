// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/** Flattened from vanilla's level interfaces; an interface so VirtualLevel can proxy it. */
public interface WorldGenLevel extends LevelAccessor {
    BlockState getBlockState(BlockPos pos);
    FluidState getFluidState(BlockPos pos);
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    /** First y above the highest block the type counts. */
    int getHeight(Heightmap.Types type, int x, int z);
    Holder<Biome> getBiome(BlockPos pos);
    long getSeed();
    int getSeaLevel();
    RandomSource getRandom();
}
