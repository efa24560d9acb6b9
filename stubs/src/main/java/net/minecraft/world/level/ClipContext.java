// Stand-in for Minecraft's ClipContext: the segment of a ray cast and what it stops on.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ClipContext {
    final Vec3 from;
    final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        // Shape, fluid and entity are ignored, unlike the game.
        this.from = from;
        this.to = to;
    }

    /** Block shapes: the stand-in's blocks have one shape for both. */
    public enum Block {
        COLLIDER, OUTLINE
    }

    /** The stand-in world holds no fluids. */
    public enum Fluid {
        NONE
    }
}
