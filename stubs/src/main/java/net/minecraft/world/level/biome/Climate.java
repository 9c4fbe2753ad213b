// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.DensityFunction;

public final class Climate {
    private Climate() {
    }

    /** The router's climate functions; biome sources sample them at the block of a quart. */
    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
                          DensityFunction erosion, DensityFunction depth, DensityFunction weirdness) {
    }
}
