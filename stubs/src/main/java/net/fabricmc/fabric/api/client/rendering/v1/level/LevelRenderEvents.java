// Stand-in for Fabric API's LevelRenderEvents: called while the frame's gizmos are collected.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<BeforeGizmos> BEFORE_GIZMOS = new Event<>(listeners -> context -> listeners.forEach(listener -> listener.beforeGizmos(context)));

    public interface BeforeGizmos {
        void beforeGizmos(LevelRenderContext context);
    }

    private LevelRenderEvents() {
    }
}
