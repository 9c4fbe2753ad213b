// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members callers use.
package net.minecraft.server.level;

import net.minecraft.core.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/** The level one chunk's features and pieces see: they write into the 3 x 3 chunks around it only. */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final int centerX;
    private final int centerZ;
    private final RandomSource random;

    public WorldGenRegion(ServerLevel level, int centerX, int centerZ) {
        this.level = level;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.random = RandomSource.create(level.getSeed() ^ ((long) centerX << 32 ^ centerZ));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return this.level.chunkAt(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        int x = pos.getX() >> 4;
        int z = pos.getZ() >> 4;
        // The flags argument is never read here, and a write into a far chunk just returns false,
        // where vanilla also logs an error.
        if (Math.abs(x - this.centerX) > 1 || Math.abs(z - this.centerZ) > 1 || isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        this.level.chunkAt(x, z).setBlockState(pos, state, false);
        return true;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return this.level.chunkAt(x >> 4, z >> 4).getHeight(type, x & 15, z & 15) + 1;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return this.level.getBiome(pos);
    }

    @Override
    public long getSeed() {
        return this.level.getSeed();
    }

    @Override
    public int getSeaLevel() {
        return this.level.getChunkSource().getGenerator().getSeaLevel();
    }

    @Override
    public RandomSource getRandom() {
        return this.random;
    }

    @Override
    public int getMinBuildHeight() {
        return this.level.getMinBuildHeight();
    }

    @Override
    public int getHeight() {
        return this.level.getHeight();
    }
}
