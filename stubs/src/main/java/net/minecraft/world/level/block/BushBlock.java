// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.block;

/** Plants on the ground: grass, fern, flowers, dead bush, saplings. */
public class BushBlock extends Block {
    public BushBlock() {
        super(Kind.PLANT);
    }
}
