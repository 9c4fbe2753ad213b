// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level;

/** Only a parameter type here: callers always pass null. */
public class StructureManager {
}
