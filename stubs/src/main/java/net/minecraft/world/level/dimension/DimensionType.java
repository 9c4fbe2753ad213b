// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.dimension;

/** Stand-in fields only. */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height) {}
