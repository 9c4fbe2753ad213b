// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members callers use.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerPlayer {
    private final BlockPos position;

    public ServerPlayer(BlockPos position) {
        this.position = position;
    }

    public BlockPos blockPosition() {
        return this.position;
    }
}
