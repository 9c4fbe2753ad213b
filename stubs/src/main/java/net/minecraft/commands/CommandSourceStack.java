// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod and the stand-ins call.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/** Who runs a command and where its feedback goes. */
public class CommandSourceStack {
    private final CommandSource source;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, MinecraftServer server) {
        this.source = source;
        this.server = server;
    }

    public CommandSourceStack withSource(CommandSource source) {
        return new CommandSourceStack(source, this.server);
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public void sendSystemMessage(Component message) {
        this.source.sendSystemMessage(message);
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (this.source.acceptsSuccess()) {
            this.source.sendSystemMessage(message.get());
        }
    }

    public void sendFailure(Component message) {
        if (this.source.acceptsFailure()) {
            this.source.sendSystemMessage(message);
        }
    }
}
