// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    ResourceLocation getKey(T value);

    @Nullable
    T get(ResourceLocation id);
    Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key);

    /** In registration order. */
    Stream<T> stream();
    HolderLookup.RegistryLookup<T> asLookup();
}
