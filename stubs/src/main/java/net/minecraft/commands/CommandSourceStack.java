// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members callers use.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final CommandSource source;

    public CommandSourceStack(CommandSource source) {
        this.source = source;
    }

    public CommandSourceStack withSource(CommandSource source) {
        return new CommandSourceStack(source);
    }

    /**
     * allowLogging is ignored here, whereas Minecraft also relays the message to operators when it
     * is set and the source informs admins.
     */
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
