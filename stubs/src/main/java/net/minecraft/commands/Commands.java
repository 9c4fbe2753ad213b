// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members callers use.
package net.minecraft.commands;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import net.minecraft.network.chat.Component;

/** Commands by word prefix instead of a command tree (stand-in API: {@link #register}). */
public class Commands {
    private final Map<String, BiConsumer<CommandSourceStack, String>> handlers = new ConcurrentHashMap<>();

    /** The handler gets the text after the prefix, trimmed; a prefix matches whole leading words. */
    public void register(String prefix, BiConsumer<CommandSourceStack, String> handler) {
        this.handlers.put(prefix, handler);
    }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = (command.startsWith("/") ? command.substring(1) : command).strip();
        String best = this.handlers.keySet().stream().filter(prefix -> line.equals(prefix) || line.startsWith(prefix + " "))
                .max(Comparator.comparingInt(String::length)).orElse(null);
        if (best == null) {
            source.sendFailure(Component.literal("Unknown command: " + line));
            return;
        }
        try {
            this.handlers.get(best).accept(source, line.substring(best.length()).strip());
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("Command failed: " + e));
        }
    }
}
