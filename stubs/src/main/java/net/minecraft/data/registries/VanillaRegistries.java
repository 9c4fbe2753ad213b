// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members callers use.
package net.minecraft.data.registries;

import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.*;
import net.minecraft.data.worldgen.biome.OverworldBiomes;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class VanillaRegistries {
    /**
     * Only five registries are built, fewer than Minecraft's vanilla set, so registryOrThrow on
     * any other key throws.
     */
    public static RegistryAccess create() {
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
        return RegistryAccess.of(noises, settings, biomes, structures, sets);
    }
}
