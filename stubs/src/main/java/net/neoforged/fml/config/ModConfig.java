// Stand-in for NeoForge 21.1 (net.neoforged): plain, only the members callers use.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON }
}
