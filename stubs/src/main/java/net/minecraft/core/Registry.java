// Stand-in for Minecraft's Registry: values in registration order, looked up by key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @SafeVarargs
    public final Holder.Reference<T> register(Identifier id, T value, TagKey<T>... tags) {
        ResourceKey<T> entryKey = ResourceKey.create(key, id);
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value, Set.of(tags));
        // A repeated identifier silently replaces the earlier holder here, whereas Minecraft's
        // registry rejects a duplicate key.
        entries.put(entryKey, holder);
        return holder;
    }

    public Stream<Holder.Reference<T>> listElements() {
        return entries.values().stream();
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = entries.get(entryKey);
        if (holder == null) {
            throw new NoSuchElementException("Missing key in " + key.identifier() + ": " + entryKey.identifier());
        }
        return holder;
    }
}
