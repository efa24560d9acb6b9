// Stand-in for Minecraft's Entity: position, size, view direction and sight checks.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final int id;
    private final UUID uuid;
    protected Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 view = new Vec3(0, 0, 1);
    private boolean removed;

    protected Entity(Level level, int id, UUID uuid) {
        this.level = level;
        this.id = id;
        this.uuid = uuid;
    }

    public abstract float getBbWidth();

    public abstract float getBbHeight();

    protected abstract float getEyeHeight();

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + getBbHeight(), position.z + half);
    }

    public double distanceToSqr(double x, double y, double z) {
        return distanceToSqr(new Vec3(x, y, z));
    }

    public double distanceToSqr(Vec3 point) {
        Vec3 offset = point.subtract(position);
        return offset.dot(offset);
    }

    public Vec3 getEyePosition() {
        return position.add(0, getEyeHeight(), 0);
    }

    public Vec3 getEyePosition(float partialTick) {
        // partialTick is ignored; Minecraft interpolates the eye between the previous and current
        // tick.
        return getEyePosition();
    }

    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored and the view changes only through lookAt, not from rotation as in
        // Minecraft.
        return view;
    }

    public void lookAt(Vec3 target) {
        view = target.subtract(getEyePosition()).normalize();
    }

    public boolean isShiftKeyDown() {
        // Always false here, unlike Minecraft, which reports the sneak state.
        return false;
    }

    /** The first block along the view within the distance, or a miss. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 end = eye.add(view.x * distance, view.y * distance, view.z * distance);
        // The fluids flag is ignored and fluids are never hit; Minecraft clips against any fluid
        // when it is true.
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
    }

    /** True when no block stands between the two entities' eyes, up to 128 blocks. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level || other.getEyePosition().subtract(getEyePosition()).length() > 128.0D) return false;
        return level.clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }
}
