// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** Shares the proto chunk's data: later writes to either show in both. */
public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ProtoChunk protoChunk, @Nullable PostLoadProcessor postLoad) {
        super(protoChunk);
    }

    public interface PostLoadProcessor {
    }
}
