// Stand-in for Minecraft 1.21.1 (net.minecraft): plain, only the members the mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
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

    @Nullable
    T get(@Nullable ResourceKey<T> key);

    default T getOrThrow(ResourceKey<T> key) {
        T value = this.get(key);
        if (value == null) {
            throw new IllegalStateException("Missing key in " + this.key() + ": " + key);
        }
        return value;
    }

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return this.getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key() + ": " + key));
    }

    /** The registered holder of the value, or a direct holder if it isn't registered. */
    Holder<T> wrapAsHolder(T value);

    /** Elements in registration order. */
    Stream<T> stream();

    Stream<Holder.Reference<T>> holders();

    HolderLookup.RegistryLookup<T> asLookup();

    Set<ResourceLocation> keySet();
}
