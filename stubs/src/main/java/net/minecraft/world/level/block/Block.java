// Stand-in for Minecraft's Block: a kind of block with its shape and its item.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final Identifier id;
    private final BlockState defaultState;

    public Block(Identifier id, AABB shape) {
        this.id = id;
        this.defaultState = new BlockState(this, new VoxelShape(shape));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return Items.forBlock(this);
    }

    public Identifier getId() {
        return id;
    }

    @Override
    public String toString() {
        // Just the id here; the game's blocks print as Block{id}.
        return id.toString();
    }
}
