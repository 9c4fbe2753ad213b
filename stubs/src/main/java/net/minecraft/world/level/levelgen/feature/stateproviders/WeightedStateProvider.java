// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in constructor: a block listed n times has weight n. */
public class WeightedStateProvider extends BlockStateProvider {
    private final List<BlockState> states;

    public WeightedStateProvider(Block... blocks) {
        this.states = Stream.of(blocks).map(Block::defaultBlockState).toList();
    }

    @Override
    public BlockState getState(RandomSource random, BlockPos pos) {
        return this.states.size() == 1 ? this.states.get(0) : this.states.get(random.nextInt(this.states.size()));
    }
}
