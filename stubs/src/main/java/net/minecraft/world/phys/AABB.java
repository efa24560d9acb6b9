// Stand-in for Minecraft's AABB: an axis-aligned box with its maths and ray clipping.
package net.minecraft.world.phys;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB inflate(double amount) {
        return new AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public AABB move(BlockPos pos) {
        return new AABB(minX + pos.getX(), minY + pos.getY(), minZ + pos.getZ(), maxX + pos.getX(), maxY + pos.getY(), maxZ + pos.getZ());
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2.0D, (minY + maxY) / 2.0D, (minZ + maxZ) / 2.0D);
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ;
    }

    /**
     * Where the segment from..to first enters this box, with the face it enters through, or null
     * when it misses. A segment starting inside hits at its start.
     */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        double enter = 0.0D;
        double exit = 1.0D;
        Direction face = null;
        for (int axis = 0; axis < 3; axis++) {
            double start = from.get(axis);
            double delta = to.get(axis) - start;
            if (delta == 0.0D) {
                if (start < min[axis] || start > max[axis]) return null;
                continue;
            }
            double t1 = (min[axis] - start) / delta;
            double t2 = (max[axis] - start) / delta;
            if (Math.min(t1, t2) > enter) {
                enter = Math.min(t1, t2);
                face = Direction.entered(axis, delta);
            }
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return null;
        }
        Vec3 hit = from.add((to.x - from.x) * enter, (to.y - from.y) * enter, (to.z - from.z) * enter);
        return new BlockHitResult(hit, face == null ? Direction.UP : face, pos, face == null);
    }

    @Override
    public String toString() {
        // Six rounded numbers here; the game prints AABB[min] -> [max] with full values.
        return String.format(Locale.ROOT, "%.3f %.3f %.3f %.3f %.3f %.3f", minX, minY, minZ, maxX, maxY, maxZ);
    }
}
