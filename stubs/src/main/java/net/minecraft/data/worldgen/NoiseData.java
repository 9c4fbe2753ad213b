// Stand-in for Minecraft 1.21.1 (net.minecraft): plain bootstrap content for the built-in worlds.
package net.minecraft.data.worldgen;

import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** The routers' noises; the keys stand in for vanilla's Noises. */
public final class NoiseData {
    public static final ResourceKey<NormalNoise.NoiseParameters> TEMPERATURE = key("temperature");
    public static final ResourceKey<NormalNoise.NoiseParameters> VEGETATION = key("vegetation");
    public static final ResourceKey<NormalNoise.NoiseParameters> CONTINENTALNESS = key("continentalness");
    public static final ResourceKey<NormalNoise.NoiseParameters> EROSION = key("erosion");
    public static final ResourceKey<NormalNoise.NoiseParameters> RIDGE = key("ridge");
    public static final ResourceKey<NormalNoise.NoiseParameters> TERRAIN = key("terrain");
    public static final ResourceKey<NormalNoise.NoiseParameters> NOODLE = key("noodle");

    private NoiseData() {
    }

    public static void bootstrap(MappedRegistry<NormalNoise.NoiseParameters> registry) {
        registry.register(TEMPERATURE, new NormalNoise.NoiseParameters(-9, List.of(1.0, 1.0, 1.0)));
        registry.register(VEGETATION, new NormalNoise.NoiseParameters(-8, List.of(1.0, 1.0, 1.0)));
        registry.register(CONTINENTALNESS, new NormalNoise.NoiseParameters(-9, List.of(1.0, 1.0, 2.0, 2.0, 2.0, 1.0, 1.0)));
        registry.register(EROSION, new NormalNoise.NoiseParameters(-9, List.of(1.0, 1.0, 0.0, 1.0, 1.0)));
        registry.register(RIDGE, new NormalNoise.NoiseParameters(-8, List.of(1.0, 2.0, 1.0)));
        registry.register(TERRAIN, new NormalNoise.NoiseParameters(-6, List.of(1.0, 1.0, 1.0, 1.0)));
        registry.register(NOODLE, new NormalNoise.NoiseParameters(-5, List.of(1.0, 1.0)));
    }

    private static ResourceKey<NormalNoise.NoiseParameters> key(String name) {
        return ResourceKey.create(Registries.NOISE, ResourceLocation.withDefaultNamespace(name));
    }
}
