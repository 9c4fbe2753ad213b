// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.dimension;

/** Stand-in fields only: sky light, ceiling and build range. */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height) {
}
