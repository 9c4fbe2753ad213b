// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockColumn;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public class SurfaceSystem {
    private static final Block[] COLOURS = {Blocks.TERRACOTTA, Blocks.ORANGE_TERRACOTTA, Blocks.YELLOW_TERRACOTTA,
        Blocks.BROWN_TERRACOTTA, Blocks.RED_TERRACOTTA, Blocks.WHITE_TERRACOTTA, Blocks.LIGHT_GRAY_TERRACOTTA};

    private final NormalNoise surfaceNoise;
    private final NormalNoise bandOffsetNoise;
    private final NormalNoise pillarNoise;
    private final NormalNoise icebergNoise;
    private final BlockState[] bands = new BlockState[64];
    private final int seaLevel;

    /** Stand-in shape. */
    public SurfaceSystem(int seaLevel, long seed) {
        this.seaLevel = seaLevel;
        this.surfaceNoise = noise(seed, "surface", -6, 1.0, 1.0);
        this.bandOffsetNoise = noise(seed, "clay_bands_offset", -8, 1.0);
        this.pillarNoise = noise(seed, "badlands_pillar", -3, 1.0, 1.0);
        this.icebergNoise = noise(seed, "iceberg", -5, 1.0, 1.0, 0.5);
        RandomSource random = RandomState.random(seed, "clay_bands");
        for (int i = 0; i < this.bands.length; i++) {
            this.bands[i] = i > 0 && random.nextInt(3) > 0 ? this.bands[i - 1]
                : COLOURS[random.nextInt(2) == 0 ? 0 : random.nextInt(COLOURS.length)].defaultBlockState();
        }
    }

    private static NormalNoise noise(long seed, String name, int firstOctave, Double... amplitudes) {
        return NormalNoise.create(RandomState.random(seed, name), new NormalNoise.NoiseParameters(firstOctave, List.of(amplitudes)));
    }

    public int getSurfaceDepth(int x, int z) {
        // Clamps the result to 3–6 and adds no jitter, unlike Minecraft, which scales the noise by
        // 2.75 and adds a small positional random term.
        return Math.clamp(3 + (int) ((this.surfaceNoise.getValue(x, 0, z) + 1.0) * 2.0), 3, 6);
    }

    BlockState getBand(int x, int y, int z) {
        return this.bands[Math.floorMod(y + (int) Math.round(this.bandOffsetNoise.getValue(x, 0, z) * 4.0), this.bands.length)];
    }

    /** Only air is replaced. */
    public void erodedBadlandsExtension(BlockColumn column, int x, int z, int height, LevelHeightAccessor level) {
        double pillar = this.pillarNoise.getValue(x, 0, z) - 0.35;
        for (int y = height; y < Math.min(level.getMaxBuildHeight(), height + (int) (pillar * 50.0)); y++) {
            if (column.getBlock(y).isAir()) {
                column.setBlock(y, this.getBand(x, y, z));
            }
        }
    }

    /** Only air and water are replaced. */
    public void frozenOceanExtension(int minSurfaceLevel, Biome biome, BlockColumn column, BlockPos.MutableBlockPos pos,
                                     int x, int z, int height) {
        int up = (int) ((this.icebergNoise.getValue(x, 0, z) - 0.3) * 40.0);
        if (up <= 0 || height > this.seaLevel) {
            return;
        }
        int top = this.seaLevel + up;
        for (int y = Math.max(minSurfaceLevel, this.seaLevel - 2 * up); y < top; y++) {
            BlockState state = column.getBlock(y);
            if (state.isAir() || state.is(Blocks.WATER)) {
                column.setBlock(y, (y == top - 1 && up > 1 && biome.coldEnoughToSnow(pos.set(x, top, z)) ? Blocks.SNOW_BLOCK
                    : Blocks.PACKED_ICE).defaultBlockState());
            }
        }
    }
}
