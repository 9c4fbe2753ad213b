// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.core.HolderSet;

/** Keeps positions whose biome lists the feature being placed. */
public class BiomeFilter extends PlacementModifier {
    public static BiomeFilter biome() {
        return new BiomeFilter();
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        PlacedFeature feature = context.topFeature().orElseThrow();
        return context.getLevel().getBiome(pos).value().getGenerationSettings().features().stream()
            .flatMap(HolderSet::stream).anyMatch(holder -> holder.value() == feature) ? Stream.of(pos) : Stream.empty();
    }
}
