// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** Holds structure templates; the stand-in structures build their pieces in code, so it holds none. */
public class StructureTemplateManager {
}
