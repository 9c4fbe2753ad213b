// Stand-in for Minecraft 1.21.1 (net.minecraft): the stand-in world's structure sets.
package net.minecraft.data.worldgen;

import java.util.List;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.StructureSet.StructureSelectionEntry;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/** Spacings are small, so each kind turns up within a few hundred blocks wherever its biomes are. */
public final class StructureSets {
    private StructureSets() {
    }

    public static void bootstrap(MappedRegistry<StructureSet> registry, HolderGetter<Structure> structures) {
        // The game has no houses set, and its village set is 34 chunks apart with separation 8.
        register(registry, "houses", 8, 3, new StructureSelectionEntry(structures.getOrThrow(Structures.HOUSE), 1));
        register(registry, "villages", 12, 4,
            new StructureSelectionEntry(structures.getOrThrow(Structures.VILLAGE_PLAINS), 2),
            new StructureSelectionEntry(structures.getOrThrow(Structures.VILLAGE_TAIGA), 1));
        register(registry, "ocean_monuments", 16, 5,
            new StructureSelectionEntry(structures.getOrThrow(Structures.OCEAN_MONUMENT), 1));
        register(registry, "nether_complexes", 10, 4,
            new StructureSelectionEntry(structures.getOrThrow(Structures.FORTRESS), 1));
    }

    private static void register(MappedRegistry<StructureSet> registry, String name, int spacing, int separation,
                                 StructureSelectionEntry... entries) {
        registry.register(ResourceKey.create(Registries.STRUCTURE_SET, ResourceLocation.withDefaultNamespace(name)),
            new StructureSet(List.of(entries), new RandomSpreadStructurePlacement(spacing, separation, name.hashCode())));
    }
}
