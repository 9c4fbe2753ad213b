package com.galtaria.dhturbo.surface;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Trees made from a position hash alone, so every tile and detail level agrees on them without
 * running the world's features. At most one tree stands in each {@link #CELL} x {@link #CELL} cell,
 * at a hashed spot, with an oak or spruce crown of radius 2.
 */
public final class FakeTrees {
    private static final int CELL = 5;
    /** Columns a crown covers: its 5 x 5 square without the corners. */
    private static final double CROWN_AREA = 21;
    private static final long TREE_SALT = 0x6a09e667f3bcc908L;
    private static final long COARSE_SALT = 0x3c6ef372fe94f82bL;

    /**
     * One tree column, relative to the first air block above the ground: leaves over
     * {@code [leavesBottom, leavesTop)}, with the log below them where {@code trunk}, air beside it
     * otherwise.
     */
    public record Canopy(int leavesBottom, int leavesTop, boolean trunk, BlockState log, BlockState leaves) {}

    private FakeTrees() {}

    /** A stateless hash of a column with every one of its 64 bits mixed (SplitMix64's finaliser, twice). */
    public static long hash(long seed, int x, int z) {
        return mix(mix(seed + 0x9e3779b97f4a7c15L * x) + 0xc2b2ae3d27d4eb4fL * z);
    }

    private static long mix(long h) {
        h = (h ^ (h >>> 30)) * 0xbf58476d1ce4e5b9L;
        h = (h ^ (h >>> 27)) * 0x94d049bb133111ebL;
        return h ^ (h >>> 31);
    }

    /** A roll in [0, 1) from the top 53 bits. */
    private static double unit(long h) {
        return (h >>> 11) * 0x1.0p-53;
    }

    /**
     * The fake tree column at a block, or null. One-block columns take the exact crowns; a coarser
     * column stands for {@code spacing}² blocks, so it rolls its own hash against the share of ground
     * the crowns cover and shows a crown's ring without the trunk.
     */
    public static @Nullable Canopy at(long seed, int x, int z, int spacing, BiomeLook look) {
        if (look.trees() <= 0) {
            return null;
        }
        if (spacing > 1) {
            long h = hash(seed ^ COARSE_SALT, x, z);
            return unit(h) < Math.min(1, look.trees() * CROWN_AREA / (CELL * CELL)) ? crown(look, h, 1) : null;
        }
        int cellX = Math.floorDiv(x, CELL);
        int cellZ = Math.floorDiv(z, CELL);
        Canopy best = null;
        int bestDistance = Integer.MAX_VALUE;
        // A crown reaches 2 blocks, so only trees of the neighbouring cells can cover the column.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                long h = hash(seed ^ TREE_SALT, cellX + dx, cellZ + dz);
                if (unit(h) >= look.trees()) {
                    continue;
                }
                int ox = Math.abs(x - ((cellX + dx) * CELL + (int) ((h >>> 8 & 0xff) % CELL)));
                int oz = Math.abs(z - ((cellZ + dz) * CELL + (int) ((h >>> 16 & 0xff) % CELL)));
                int distance = Math.max(ox, oz);
                // The nearest trunk wins where crowns overlap.
                if (distance <= 2 && !(ox == 2 && oz == 2) && distance < bestDistance) {
                    bestDistance = distance;
                    best = crown(look, h, distance);
                }
            }
        }
        return best;
    }

    /** The column {@code distance} blocks from the trunk of a tree whose height comes from {@code h}. */
    private static Canopy crown(BiomeLook look, long h, int distance) {
        int roll = (int) (h >>> 24 & 0xff);
        BlockState log = (look.conifer() ? Blocks.SPRUCE_LOG : Blocks.OAK_LOG).defaultBlockState();
        BlockState leaves = (look.conifer() ? Blocks.SPRUCE_LEAVES : Blocks.OAK_LEAVES).defaultBlockState();
        if (look.conifer()) {
            // A cone from 2 blocks up, narrowing toward the tip over the trunk.
            int height = 6 + roll % 4;
            return switch (distance) {
                case 0 -> new Canopy(height, height + 1, true, log, leaves);
                case 1 -> new Canopy(2, height, false, log, leaves);
                default -> new Canopy(2, height - 2, false, log, leaves);
            };
        }
        // Two wide layers under two narrow ones, the top one over the trunk.
        int height = 4 + roll % 3;
        return switch (distance) {
            case 0 -> new Canopy(height, height + 1, true, log, leaves);
            case 1 -> new Canopy(height - 3, height + 1, false, log, leaves);
            default -> new Canopy(height - 3, height - 1, false, log, leaves);
        };
    }
}
