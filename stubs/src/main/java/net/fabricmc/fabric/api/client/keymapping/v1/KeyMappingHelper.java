// Stand-in for Fabric API's KeyMappingHelper: the registered key mappings, by name.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final Map<String, KeyMapping> MAPPINGS = new LinkedHashMap<>();

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        if (MAPPINGS.putIfAbsent(mapping.getName(), mapping) != null) throw new IllegalArgumentException("Key mapping already registered: " + mapping.getName());
        return mapping;
    }

    /** The mapping with this name, or null. */
    public static KeyMapping get(String name) {
        // Fabric API's helper has no lookup by name.
        return MAPPINGS.get(name);
    }

    private KeyMappingHelper() {
    }
}
