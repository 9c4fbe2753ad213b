// Stand-in for Minecraft 1.21.1 (net.minecraft): the stand-in world's structures.
package net.minecraft.data.worldgen;

import java.util.Arrays;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.structures.*;

public final class Structures {
    public static final ResourceKey<Structure> HOUSE = key("house");
    public static final ResourceKey<Structure> VILLAGE_PLAINS = key("village_plains");
    public static final ResourceKey<Structure> VILLAGE_TAIGA = key("village_taiga");
    public static final ResourceKey<Structure> OCEAN_MONUMENT = key("monument");
    public static final ResourceKey<Structure> FORTRESS = key("fortress");

    private Structures() {
    }

    /** Registration order sets each structure's index within its generation step. */
    public static void bootstrap(MappedRegistry<Structure> registry, HolderGetter<Biome> biomes) {
        GenerationStep.Decoration surface = GenerationStep.Decoration.SURFACE_STRUCTURES;
        // The game has no house structure.
        registry.register(HOUSE, new HouseStructure(settings(biomes, surface, TerrainAdjustment.BEARD_THIN,
            Biomes.PLAINS, Biomes.FOREST)));
        // The game builds villages from jigsaw template pools, and its plains village does not
        // spawn in deserts; here a village takes one block state.
        registry.register(VILLAGE_PLAINS, new JigsawStructure(settings(biomes, surface, TerrainAdjustment.BEARD_THIN,
            Biomes.PLAINS, Biomes.DESERT), Blocks.OAK_PLANKS.defaultBlockState()));
        registry.register(VILLAGE_TAIGA, new JigsawStructure(settings(biomes, surface, TerrainAdjustment.BEARD_THIN,
            Biomes.TAIGA, Biomes.SNOWY_PLAINS), Blocks.SPRUCE_LOG.defaultBlockState()));
        registry.register(OCEAN_MONUMENT, new OceanMonumentStructure(settings(biomes, surface, TerrainAdjustment.NONE,
            Biomes.DEEP_OCEAN)));
        registry.register(FORTRESS, new NetherFortressStructure(settings(biomes,
            GenerationStep.Decoration.UNDERGROUND_DECORATION, TerrainAdjustment.NONE, Biomes.NETHER_WASTES)));
    }

    @SafeVarargs
    private static Structure.StructureSettings settings(HolderGetter<Biome> biomes, GenerationStep.Decoration step,
                                                        TerrainAdjustment adjustment, ResourceKey<Biome>... keys) {
        // The game names each structure's biomes by tag, not by a direct list.
        return new Structure.StructureSettings(
            HolderSet.direct(Arrays.stream(keys).map(biomes::getOrThrow).toList()), step, adjustment);
    }

    private static ResourceKey<Structure> key(String name) {
        return ResourceKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace(name));
    }
}
