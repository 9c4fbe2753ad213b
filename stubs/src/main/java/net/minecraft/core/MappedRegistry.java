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
import org.jetbrains.annotations.Nullable;

/** Filled by bootstraps before sharing. Its HolderGetter is asLookup(): Registry.get/getOrThrow clash with HolderGetter's. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        @Override
        public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
            return Optional.ofNullable(MappedRegistry.this.byLocation.get(key.location()));
        }

        @Override
        public Stream<Holder.Reference<T>> listElements() {
            return MappedRegistry.this.byLocation.values().stream();
        }
    };

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @SafeVarargs
    public final Holder.Reference<T> register(ResourceKey<T> key, T value, TagKey<T>... tags) {
        Holder.Reference<T> holder = new Holder.Reference<>(key, value, Set.of(tags));
        if (this.byLocation.putIfAbsent(key.location(), holder) != null) {
            throw new IllegalStateException("Duplicate key " + key);
        }
        this.byValue.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return this.key;
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = this.byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    @Nullable
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = this.byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    @Nullable
    public T get(ResourceKey<T> key) {
        return this.get(key.location());
    }

    @Override
    public T getOrThrow(ResourceKey<T> key) {
        return this.getHolderOrThrow(key).value();
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return this.lookup.getOrThrow(key);
    }

    @Override
    public Stream<T> stream() {
        return this.byLocation.values().stream().map(Holder.Reference::value);
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return this.lookup;
    }

    @Override
    public Iterator<T> iterator() {
        return this.stream().iterator();
    }
}
