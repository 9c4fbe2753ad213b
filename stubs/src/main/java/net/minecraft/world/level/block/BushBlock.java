// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.block;

public class BushBlock extends Block {
    public BushBlock() { super(Kind.PLANT); }
}
