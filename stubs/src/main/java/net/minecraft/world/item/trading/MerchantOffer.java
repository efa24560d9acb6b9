// Stand-in for Minecraft's MerchantOffer: what a villager asks and what it gives.
package net.minecraft.world.item.trading;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack costB;
    private final ItemStack result;

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
    }

    public ItemStack getCostA() {
        // Returns the stored stack as is; the game's cost here reflects demand and special-price
        // changes.
        return costA;
    }

    public ItemStack getResult() {
        return result;
    }

    public MerchantOffer copy() {
        return new MerchantOffer(costA.copy(), costB.copy(), result.copy());
    }

    @Override
    public String toString() {
        ItemEnchantments stored = result.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        return costA + (costB.isEmpty() ? "" : " + " + costB) + " -> " + result + (stored.entrySet().isEmpty() ? "" : " (" + stored + ")");
    }
}
