// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and stand-ins call.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A finished chunk; it takes over the proto chunk's blocks, biomes and starts (later writes to either show in both). */
public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ProtoChunk protoChunk, @Nullable PostLoadProcessor postLoad) {
        super(protoChunk);
        if (postLoad != null) {
            postLoad.run(this);
        }
    }

    @FunctionalInterface
    public interface PostLoadProcessor {
        void run(LevelChunk chunk);
    }
}
