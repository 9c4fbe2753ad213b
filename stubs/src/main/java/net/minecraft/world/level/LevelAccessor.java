// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level;

/** A level as NeoForge's level events type it. */
public interface LevelAccessor extends LevelHeightAccessor {
}
