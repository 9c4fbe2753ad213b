// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

/** Lookups fall back to a default element instead of null. */
public interface DefaultedRegistry<T> extends Registry<T> {}
