// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

/**
 * Carries eight of Minecraft's fifteen density functions and leaves out the aquifer and ore-vein
 * ones.
 */
public record NoiseRouter(DensityFunction temperature, DensityFunction vegetation, DensityFunction continents,
                          DensityFunction erosion, DensityFunction depth, DensityFunction ridges,
                          DensityFunction initialDensityWithoutJaggedness, DensityFunction finalDensity) {
    public NoiseRouter mapAll(DensityFunction.Visitor visitor) {
        return new NoiseRouter(this.temperature.mapAll(visitor), this.vegetation.mapAll(visitor),
            this.continents.mapAll(visitor), this.erosion.mapAll(visitor), this.depth.mapAll(visitor),
            this.ridges.mapAll(visitor), this.initialDensityWithoutJaggedness.mapAll(visitor),
            this.finalDensity.mapAll(visitor));
    }
}
