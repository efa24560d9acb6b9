// Stand-in for Minecraft's VillagerData: here the villager's profession.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;

/**
 * Profession only; Minecraft's also holds villager type and level.
 */
public record VillagerData(Holder<VillagerProfession> profession) {
}
