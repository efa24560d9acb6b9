// Stand-in for Minecraft's BlockState: a block as it stands in the grid.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final VoxelShape shape;

    public BlockState(Block block, VoxelShape shape) {
        this.block = block;
        this.shape = shape;
    }

    public Block getBlock() {
        return block;
    }

    public VoxelShape getShape(Level level, BlockPos pos) {
        return shape;
    }

    public boolean isAir() {
        // Any empty shape counts as air here, unlike the game.
        return shape.isEmpty();
    }
}
