// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only what callers use.
package net.minecraft.world.level.levelgen.placement;

import java.util.Optional;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Stand-in: a record (vanilla's is a class with these getters). */
public record PlacementContext(WorldGenLevel getLevel, ChunkGenerator generator, Optional<PlacedFeature> topFeature) {}
