// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.chunk;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ChunkGeneratorStructureState {
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    private ChunkGeneratorStructureState(long levelSeed, List<Holder<StructureSet>> possibleStructureSets) {
        this.levelSeed = levelSeed;
        this.possibleStructureSets = possibleStructureSets;
    }

    /** Keeps the sets with a structure that may start in one of the biome source's biomes. */
    public static ChunkGeneratorStructureState createForNormal(RandomState randomState, long seed, BiomeSource biomeSource,
                                                               HolderLookup<StructureSet> structureSets) {
        // The random state is unused; Minecraft keeps it to compute ring placements such as
        // strongholds'.
        Set<Holder<Biome>> biomes = biomeSource.possibleBiomes();
        return new ChunkGeneratorStructureState(seed, structureSets.listElements()
            .filter(set -> set.value().structures().stream()
                .anyMatch(entry -> entry.structure().value().biomes().stream().anyMatch(biomes::contains)))
            .<Holder<StructureSet>>map(set -> set)
            .toList());
    }

    public List<Holder<StructureSet>> possibleStructureSets() {
        return this.possibleStructureSets;
    }

    public long getLevelSeed() {
        return this.levelSeed;
    }
}
