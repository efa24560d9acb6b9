// Stand-in for Minecraft's GizmoStyle: how a debug gizmo is drawn; here its stroke colour.
package net.minecraft.gizmos;

public record GizmoStyle(int strokeColor) {
    public static GizmoStyle stroke(int argb) {
        return new GizmoStyle(argb);
    }
}
