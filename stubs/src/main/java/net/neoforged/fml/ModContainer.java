// Stand-in for NeoForge 21.1 (net.neoforged): plain, only the members the mod and the stand-ins call.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return this.modId;
    }

    /**
     * Loads {@code config/<modid>-<type>.toml} (working directory) into the spec when the file
     * exists: {@code key = value} lines, {@code [a.b]} headers prefixing the keys, {@code #} comments.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        Path file = Path.of("config", this.modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        Map<String, String> values = new HashMap<>();
        if (Files.exists(file)) {
            String prefix = "";
            try {
                for (String line : Files.readAllLines(file)) {
                    line = line.strip();
                    if (line.startsWith("[") && line.endsWith("]")) {
                        prefix = line.substring(1, line.length() - 1).strip() + ".";
                    } else if (!line.isEmpty() && !line.startsWith("#") && line.contains("=")) {
                        int eq = line.indexOf('=');
                        values.put(prefix + line.substring(0, eq).strip(), line.substring(eq + 1).strip());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        spec.load(values);
    }
}
