// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

/** Callers always pass null. */
public class StructureManager {}
