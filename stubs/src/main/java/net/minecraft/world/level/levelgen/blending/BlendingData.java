// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.blending;

/** Old-chunk blending data; never present here (callers pass null). */
public final class BlendingData {
    private BlendingData() {
    }
}
