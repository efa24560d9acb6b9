// Stand-in for Minecraft's Gizmos: adds boxes to the frame's gizmo collection.
package net.minecraft.gizmos;

import java.util.List;
import java.util.Locale;

import net.minecraft.world.phys.AABB;

public final class Gizmos {
    private static List<String> collection;

    /** Runs the drawing code with a collection that gets one line per gizmo. */
    public static void collect(List<String> into, Runnable drawing) {
        collection = into;
        try {
            drawing.run();
        } finally {
            collection = null;
        }
    }

    public static void cuboid(AABB box, GizmoStyle style) {
        if (collection == null) throw new IllegalStateException("Gizmos drawn outside a gizmo collection");
        collection.add(String.format(Locale.ROOT, "[gizmo] cuboid %s %08X", box, style.strokeColor()));
    }

    private Gizmos() {
    }
}
