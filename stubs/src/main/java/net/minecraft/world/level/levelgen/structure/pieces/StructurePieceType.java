// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.pieces;

/** Names a kind of piece; only its text is used (in logs). */
public interface StructurePieceType {
    StructurePieceType JIGSAW = named("jigsaw");
    StructurePieceType HOUSE = named("house");
    StructurePieceType YARD = named("yard");
    StructurePieceType OCEAN_MONUMENT = named("ocean_monument");
    StructurePieceType NETHER_BRIDGE = named("nether_bridge");

    private static StructurePieceType named(String id) {
        return new StructurePieceType() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}
