// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Filled by bootstraps before sharing; asLookup() is its HolderGetter. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
            return Optional.ofNullable(byLocation.get(key.location()));
        }

        public Stream<Holder.Reference<T>> listElements() { return byLocation.values().stream(); }
    };

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @SafeVarargs
    public final Holder.Reference<T> register(ResourceKey<T> key, T value, TagKey<T>... tags) {
        Holder.Reference<T> holder = new Holder.Reference<>(key, value, Set.of(tags));
        if (byLocation.putIfAbsent(key.location(), holder) != null) throw new IllegalStateException("Duplicate key " + key);
        // There is no duplicate-value check, unlike Minecraft, which throws; a repeated value's
        // entry is overwritten.
        byValue.put(value, holder);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) { return lookup.getOrThrow(key); }
    public Stream<T> stream() { return byLocation.values().stream().map(Holder.Reference::value); }
    public HolderLookup.RegistryLookup<T> asLookup() { return lookup; }
    public Iterator<T> iterator() { return stream().iterator(); }
}
