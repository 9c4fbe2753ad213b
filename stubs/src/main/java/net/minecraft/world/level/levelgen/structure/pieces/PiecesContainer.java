// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.*;

public record PiecesContainer(List<StructurePiece> pieces) {
    public boolean isEmpty() {
        return this.pieces.isEmpty();
    }

    public BoundingBox calculateBoundingBox() {
        BoundingBox box = this.pieces.getFirst().getBoundingBox().moved(0, 0, 0);
        this.pieces.forEach(piece -> box.encapsulate(piece.getBoundingBox()));
        return box;
    }
}
