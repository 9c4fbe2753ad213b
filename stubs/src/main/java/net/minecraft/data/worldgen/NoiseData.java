// Stand-in for Minecraft 1.21.1.
package net.minecraft.data.worldgen;

import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.synth.NormalNoise.NoiseParameters;

/**
 * The game registers many more noises through a bootstrap context, with keys kept in Noises; this
 * stub registers seven into a plain registry.
 */
public final class NoiseData {
    public static final ResourceKey<NoiseParameters> TEMPERATURE = key("temperature");
    public static final ResourceKey<NoiseParameters> VEGETATION = key("vegetation");
    public static final ResourceKey<NoiseParameters> CONTINENTALNESS = key("continentalness");
    public static final ResourceKey<NoiseParameters> EROSION = key("erosion");
    public static final ResourceKey<NoiseParameters> RIDGE = key("ridge");
    public static final ResourceKey<NoiseParameters> TERRAIN = key("terrain");
    public static final ResourceKey<NoiseParameters> NOODLE = key("noodle");

    public static void bootstrap(MappedRegistry<NoiseParameters> registry) {
        registry.register(TEMPERATURE, new NoiseParameters(-9, List.of(1.0, 1.0, 1.0)));
        registry.register(VEGETATION, new NoiseParameters(-8, List.of(1.0, 1.0, 1.0)));
        registry.register(CONTINENTALNESS, new NoiseParameters(-9, List.of(1.0, 1.0, 2.0, 2.0, 2.0, 1.0, 1.0)));
        registry.register(EROSION, new NoiseParameters(-9, List.of(1.0, 1.0, 0.0, 1.0, 1.0)));
        registry.register(RIDGE, new NoiseParameters(-8, List.of(1.0, 2.0, 1.0)));
        registry.register(TERRAIN, new NoiseParameters(-6, List.of(1.0, 1.0, 1.0, 1.0)));
        registry.register(NOODLE, new NoiseParameters(-5, List.of(1.0, 1.0)));
    }

    private static ResourceKey<NoiseParameters> key(String name) {
        return ResourceKey.create(Registries.NOISE, ResourceLocation.withDefaultNamespace(name));
    }
}
