// Stand-in for Minecraft 1.21.1.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/** Members are bound when biomes are registered. */
public final class BiomeTags {
    public static final TagKey<Biome>
            IS_OVERWORLD = create("is_overworld"),
            IS_OCEAN = create("is_ocean"),
            IS_BEACH = create("is_beach"),
            IS_RIVER = create("is_river"),
            IS_FOREST = create("is_forest"),
            IS_TAIGA = create("is_taiga"),
            IS_JUNGLE = create("is_jungle"),
            IS_SAVANNA = create("is_savanna"),
            IS_BADLANDS = create("is_badlands"),
            REQUIRED_OCEAN_MONUMENT_SURROUNDING = create("required_ocean_monument_surrounding");
    private BiomeTags() {}

    private static TagKey<Biome> create(String name) {
        return TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }
}
