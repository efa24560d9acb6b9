// Stand-in for Minecraft's Direction: the six faces of a block with their unit steps.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public final int stepX;
    public final int stepY;
    public final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The face a ray enters through when it moves along an axis with the given sign. */
    public static Direction entered(int axis, double delta) {
        return switch (axis) {
            case 0 -> delta > 0 ? WEST : EAST;
            case 1 -> delta > 0 ? DOWN : UP;
            default -> delta > 0 ? NORTH : SOUTH;
        };
    }
}
