// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

public class StructureTemplatePool {
    /** Rigid elements keep their shape; terrain-matching ones follow the ground. */
    public enum Projection {
        TERRAIN_MATCHING,
        RIGID
    }
}
