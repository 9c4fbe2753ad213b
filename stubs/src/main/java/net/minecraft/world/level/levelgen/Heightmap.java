// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private static final Predicate<BlockState> NOT_AIR = state -> !state.isAir();
    private static final Predicate<BlockState> SOLID = BlockState::blocksMotion;
    private static final Predicate<BlockState> BLOCKING = state -> state.blocksMotion() || !state.getFluidState().isEmpty();

    public enum Types {
        WORLD_SURFACE_WG(NOT_AIR),
        WORLD_SURFACE(NOT_AIR),
        OCEAN_FLOOR_WG(SOLID),
        OCEAN_FLOOR(SOLID),
        MOTION_BLOCKING(BLOCKING),
        /**
         * Leaves are found by tag here; Minecraft excludes blocks that are leaves blocks by class.
         */
        MOTION_BLOCKING_NO_LEAVES(BLOCKING.and(state -> !state.is(BlockTags.LEAVES)));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return this.isOpaque;
        }
    }
}
