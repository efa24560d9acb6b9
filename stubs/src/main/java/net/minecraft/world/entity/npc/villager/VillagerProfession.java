// Stand-in for Minecraft's VillagerProfession: the professions a villager can hold.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class VillagerProfession {
    public static final Registry<VillagerProfession> REGISTRY = new Registry<>(Registries.VILLAGER_PROFESSION);
    /**
     * Only none, librarian and farmer exist here; Minecraft registers many more, each with its own
     * job site.
     */
    public static final ResourceKey<VillagerProfession> NONE = register("none");
    public static final ResourceKey<VillagerProfession> LIBRARIAN = register("librarian");
    public static final ResourceKey<VillagerProfession> FARMER = register("farmer");

    private static ResourceKey<VillagerProfession> register(String name) {
        return REGISTRY.register(Identifier.fromNamespaceAndPath("minecraft", name), new VillagerProfession()).key();
    }

    public static Holder<VillagerProfession> holder(ResourceKey<VillagerProfession> key) {
        return REGISTRY.getOrThrow(key);
    }
}
