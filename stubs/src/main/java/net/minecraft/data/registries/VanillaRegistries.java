// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members callers use.
package net.minecraft.data.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.NoiseData;
import net.minecraft.data.worldgen.StructureSets;
import net.minecraft.data.worldgen.Structures;
import net.minecraft.data.worldgen.biome.OverworldBiomes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** Builds the world's registries from the bootstraps. */
public final class VanillaRegistries {
    private VanillaRegistries() {
    }

    public static RegistryAccess create() {
        MappedRegistry<DimensionType> types = new MappedRegistry<>(Registries.DIMENSION_TYPE);
        types.register(type("overworld"), new DimensionType(true, false, -64, 384));
        types.register(type("the_nether"), new DimensionType(false, true, 0, 256));
        types.register(type("the_end"), new DimensionType(false, false, 0, 256));
        MappedRegistry<NormalNoise.NoiseParameters> noises = new MappedRegistry<>(Registries.NOISE);
        NoiseData.bootstrap(noises);
        MappedRegistry<NoiseGeneratorSettings> settings = new MappedRegistry<>(Registries.NOISE_SETTINGS);
        NoiseGeneratorSettings.bootstrap(settings, noises.asLookup());
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        OverworldBiomes.bootstrap(biomes);
        MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE);
        Structures.bootstrap(structures, biomes.asLookup());
        MappedRegistry<StructureSet> sets = new MappedRegistry<>(Registries.STRUCTURE_SET);
        StructureSets.bootstrap(sets, structures.asLookup());
        return RegistryAccess.of(types, noises, settings, biomes, structures, sets);
    }

    private static ResourceKey<DimensionType> type(String name) {
        return ResourceKey.create(Registries.DIMENSION_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
