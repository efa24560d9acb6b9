// Stand-in for Minecraft's Brain: an entity's memories by type.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public final class Brain {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getMemory(MemoryModuleType<T> type) {
        // Any memory type is accepted here; Minecraft's Brain throws for a type it was not built
        // with.
        return Optional.ofNullable((T) memories.get(type));
    }

    public <T> void setMemory(MemoryModuleType<T> type, T value) {
        memories.put(type, value);
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        memories.remove(type);
    }
}
