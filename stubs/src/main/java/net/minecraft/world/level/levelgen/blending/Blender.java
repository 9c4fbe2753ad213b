// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.blending;

/** No old-version chunks here, so only the empty blender exists. */
public final class Blender {
    private static final Blender EMPTY = new Blender();

    public static Blender empty() {
        return EMPTY;
    }
}
