// Stand-in for Minecraft's Item: a kind of item, maybe placing a block, with its tags.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Item {
    private final Identifier id;
    private final Block block;
    private final Set<TagKey<Item>> tags;

    public Item(Identifier id, Block block, Set<TagKey<Item>> tags) {
        this.id = id;
        this.block = block;
        this.tags = tags;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(TagKey<Item> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
