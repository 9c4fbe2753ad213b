// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only what callers use.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in constructor: a state listed n times has weight n. */
public class WeightedStateProvider extends BlockStateProvider {
    private final List<BlockState> states;

    public WeightedStateProvider(BlockState... states) {
        this.states = List.of(states);
    }

    @Override
    public BlockState getState(RandomSource random, BlockPos pos) {
        return this.states.size() == 1 ? this.states.get(0) : this.states.get(random.nextInt(this.states.size()));
    }
}
