// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** Holds no templates: the stand-in structures build their pieces in code. */
public class StructureTemplateManager {
}
