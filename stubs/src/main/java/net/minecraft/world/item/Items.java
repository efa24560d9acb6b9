// Stand-in for Minecraft's Items: the items of the stand-in world, looked up by id.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private static final Map<Identifier, Item> BY_ID = new LinkedHashMap<>();
    public static final Item AIR = register("air", Blocks.AIR);
    public static final Item STONE = register("stone", Blocks.STONE);
    public static final Item LECTERN = register("lectern", Blocks.LECTERN);
    public static final Item IRON_AXE = register("iron_axe", null, ItemTags.AXES);
    /**
     * Registered with no tags here, though the game puts the iron pickaxe in the pickaxes item
     * tag.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", null);
    public static final Item BOOK = register("book", null);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", null);
    public static final Item EMERALD = register("emerald", null);
    public static final Item PAPER = register("paper", null);

    @SafeVarargs
    private static Item register(String name, Block block, TagKey<Item>... tags) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", name);
        Item item = new Item(id, block, Set.of(tags));
        BY_ID.put(id, item);
        return item;
    }

    /** The item with this id, or null. */
    public static Item byId(Identifier id) {
        return BY_ID.get(id);
    }

    public static Item forBlock(Block block) {
        return BY_ID.values().stream().filter(item -> item.getBlock() == block).findFirst().orElse(AIR);
    }

    private Items() {
    }
}
