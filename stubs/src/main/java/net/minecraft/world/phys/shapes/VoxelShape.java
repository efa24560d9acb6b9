// Stand-in for Minecraft's VoxelShape: here one box, or none for an empty shape.
package net.minecraft.world.phys.shapes;

import java.util.NoSuchElementException;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final AABB box;

    public VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    public AABB bounds() {
        // Throws NoSuchElementException here; the game throws UnsupportedOperationException.
        if (box == null) throw new NoSuchElementException("No bounds for empty shape");
        return box;
    }
}
