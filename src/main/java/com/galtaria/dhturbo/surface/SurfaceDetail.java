package com.galtaria.dhturbo.surface;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The detail the biome-block fallback adds where vanilla's surface rules do not run: bare rock on
 * slopes and heights, blotches of a biome's patch block, the layers under the surface, snow and
 * badlands bands. Pure functions of their arguments, so any thread may call them.
 */
public final class SurfaceDetail {
    /** Above this, dry ground is bare rock, or snow where it is cold. */
    private static final int BARE_ABOVE = 160;
    /** Grid of the value noise that shapes patches. */
    private static final int PATCH_GRID = 8;
    private static final double PATCH_SHARE = 0.35;
    private static final long PATCH_SALT = 0x510e527fade682d1L;
    private static final long BAND_SALT = 0x1f83d9abfb41bd6bL;
    /** Terracotta colours weighted by repetition: mostly plain and orange, rarely white or light gray. */
    private static final Block[] BANDS = {
        Blocks.TERRACOTTA, Blocks.TERRACOTTA, Blocks.TERRACOTTA, Blocks.TERRACOTTA, Blocks.TERRACOTTA,
        Blocks.ORANGE_TERRACOTTA, Blocks.ORANGE_TERRACOTTA, Blocks.ORANGE_TERRACOTTA, Blocks.ORANGE_TERRACOTTA,
        Blocks.YELLOW_TERRACOTTA, Blocks.YELLOW_TERRACOTTA, Blocks.BROWN_TERRACOTTA, Blocks.BROWN_TERRACOTTA,
        Blocks.RED_TERRACOTTA, Blocks.RED_TERRACOTTA, Blocks.WHITE_TERRACOTTA, Blocks.LIGHT_GRAY_TERRACOTTA,
    };

    private SurfaceDetail() {}

    /**
     * The dry surface block of a column whose first air block is {@code ground}: the biome's top,
     * with stone on steep slopes (sand stays), bare rock or snow high up, and the biome's patch
     * block in blotches.
     */
    public static BlockState top(Holder<Biome> biome, BiomeLook look, long seed, int x, int ground, int z, boolean steep) {
        BlockState top = look.top();
        boolean sandy = top.is(Blocks.SAND) || top.is(Blocks.RED_SAND);
        if (steep && !sandy) {
            return Blocks.STONE.defaultBlockState();
        }
        if (ground > BARE_ABOVE && !sandy) {
            return biome.value().coldEnoughToSnow(new BlockPos(x, ground, z))
                ? Blocks.SNOW_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
        }
        return look.patch() != null && patchNoise(seed, x, z) < PATCH_SHARE ? look.patch() : top;
    }

    /** Value noise in [0, 1): hashed values on a grid, blended bilinearly, so patches are round blotches. */
    private static double patchNoise(long seed, int x, int z) {
        int gx = Math.floorDiv(x, PATCH_GRID);
        int gz = Math.floorDiv(z, PATCH_GRID);
        double fx = (x - gx * PATCH_GRID) / (double) PATCH_GRID;
        double fz = (z - gz * PATCH_GRID) / (double) PATCH_GRID;
        long salted = seed ^ PATCH_SALT;
        double north = lerp(fx, corner(salted, gx, gz), corner(salted, gx + 1, gz));
        double south = lerp(fx, corner(salted, gx, gz + 1), corner(salted, gx + 1, gz + 1));
        return lerp(fz, north, south);
    }

    private static double corner(long seed, int gx, int gz) {
        return (FakeTrees.hash(seed, gx, gz) >>> 11) * 0x1.0p-53;
    }

    private static double lerp(double t, double a, double b) {
        return a + (b - a) * t;
    }

    /**
     * Whether a snow layer settles at {@code y} (absolute, the block above {@code below}), like
     * vanilla's freezing pass: cold there, and {@code below} holds snow (a full top face or
     * leaves, not ice).
     */
    public static boolean snowLayerOn(Holder<Biome> biome, BlockState below, int x, int y, int z) {
        if (below.is(BlockTags.SNOW_LAYER_CANNOT_SURVIVE_ON)
                || !below.blocksMotion() && !below.is(BlockTags.SNOW_LAYER_CAN_SURVIVE_ON)) {
            return false;
        }
        return biome.value().coldEnoughToSnow(new BlockPos(x, y, z));
    }

    /** The block under the surface: the biome's own under its top, dirt under other soils, else the default block. */
    public static BlockState subsurface(BlockState surface, BiomeLook look, BlockState defaultBlock) {
        if (surface == look.top()) {
            return look.under();
        }
        if (surface.is(Blocks.GRASS_BLOCK) || surface.is(Blocks.PODZOL) || surface.is(Blocks.COARSE_DIRT)
                || surface.is(Blocks.ROOTED_DIRT) || surface.is(Blocks.MYCELIUM)) {
            return Blocks.DIRT.defaultBlockState();
        }
        return defaultBlock;
    }

    /** The badlands terracotta at an absolute Y, the same for the two blocks of each band starting on an even Y. */
    public static Block band(long seed, int y) {
        long h = FakeTrees.hash(seed ^ BAND_SALT, Math.floorDiv(y, 2), 0);
        return BANDS[(int) ((h >>> 33) % BANDS.length)];
    }
}
