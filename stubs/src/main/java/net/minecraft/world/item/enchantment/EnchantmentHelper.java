// Stand-in for Minecraft's EnchantmentHelper: edits the enchantments a book stores.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> update) {
        // Stored enchantments on any item here; the game uses these only for enchanted books.
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
        update.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        stack.set(DataComponents.STORED_ENCHANTMENTS, result);
        return result;
    }

    private EnchantmentHelper() {
    }
}
