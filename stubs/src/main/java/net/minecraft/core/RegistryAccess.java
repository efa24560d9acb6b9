// Stand-in for Minecraft's RegistryAccess: the data-driven registries a level carries.
package net.minecraft.core;

import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries;

    private RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    /** The registries a server sends on joining: here the enchantments. */
    public static RegistryAccess fromServer() {
        // Only the enchantment registry is present, so looking up any other key throws, where
        // Minecraft's server sends many registries.
        return new RegistryAccess(Map.of(Registries.ENCHANTMENT, Enchantment.bootstrap()));
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            throw new NoSuchElementException("Missing registry: " + key.identifier());
        }
        return (Registry<T>) registry;
    }
}
