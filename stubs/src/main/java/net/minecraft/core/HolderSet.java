// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    boolean contains(Holder<T> holder);
    Stream<Holder<T>> stream();
    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        public boolean contains(Holder<T> holder) { return contents.contains(holder); }
        public Stream<Holder<T>> stream() { return contents.stream(); }
        public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
