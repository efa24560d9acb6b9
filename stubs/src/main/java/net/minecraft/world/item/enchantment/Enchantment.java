// Stand-in for Minecraft's Enchantment: name and level range, and the enchantments a server
// sends, each with its real id and tags.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.TagKey;

public final class Enchantment {
    private static final String[] NUMERALS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
    private final Component description;
    private final int minLevel;
    private final int maxLevel;

    public Enchantment(Component description, int minLevel, int maxLevel) {
        this.description = description;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /** The name, followed by the level in Roman numerals when the enchantment has several. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        String name = enchantment.value().description.getString();
        // Only the max level decides here; the game also appends the level whenever it is not 1,
        // and uses translatable level keys rather than fixed numerals.
        if (enchantment.value().maxLevel > 1) {
            name += " " + (level >= 1 && level <= NUMERALS.length ? NUMERALS[level - 1] : String.valueOf(level));
        }
        return Component.literal(name);
    }

    public static Registry<Enchantment> bootstrap() {
        Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT);
        TagKey<Enchantment> tradeable = EnchantmentTags.TRADEABLE;
        TagKey<Enchantment> doubled = EnchantmentTags.DOUBLE_TRADE_PRICE;
        register(registry, "efficiency", 5, tradeable);
        register(registry, "fortune", 3, tradeable);
        register(registry, "frost_walker", 2, tradeable, doubled);
        register(registry, "mending", 1, tradeable, doubled);
        register(registry, "protection", 4, tradeable);
        register(registry, "sharpness", 5, tradeable);
        register(registry, "soul_speed", 3, doubled);
        register(registry, "swift_sneak", 3, doubled);
        register(registry, "unbreaking", 3, tradeable);
        return registry;
    }

    @SafeVarargs
    private static void register(Registry<Enchantment> registry, String name, int maxLevel, TagKey<Enchantment>... tags) {
        registry.register(Identifier.fromNamespaceAndPath("minecraft", name),
                new Enchantment(Component.translatable("enchantment.minecraft." + name), 1, maxLevel), tags);
    }
}
