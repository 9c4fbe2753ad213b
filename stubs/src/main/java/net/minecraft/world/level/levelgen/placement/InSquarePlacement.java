// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** A random column of the chunk whose corner is the position. */
public class InSquarePlacement extends PlacementModifier {
    public static InSquarePlacement spread() {
        return new InSquarePlacement();
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        int x = random.nextInt(16);
        return Stream.of(pos.offset(x, 0, random.nextInt(16)));
    }
}
