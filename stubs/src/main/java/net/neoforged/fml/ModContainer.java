// Stand-in for NeoForge 21.1 (net.neoforged): plain, only the members callers use.
package net.neoforged.fml;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.neoforged.fml.config.*;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    /** Loads {@code config/<modid>-<type>.toml} (working directory), flat {@code key = value} lines, when present. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        Path file = Path.of("config", this.modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        Map<String, String> values = new HashMap<>();
        try {
            for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.strip().startsWith("#")) {
                    values.put(line.substring(0, eq).strip(), line.substring(eq + 1).strip());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        spec.load(values);
    }
}
