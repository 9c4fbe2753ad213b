// Stand-in for NeoForge 21.1 (net.neoforged): plain, only the members callers use.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {
    /** Takes the values read from a config file, by key (stand-in shape). */
    void load(Map<String, String> values);
}
