// Stand-in for Minecraft's DeltaTracker: how far the frame is into the current tick.
package net.minecraft.client;

public interface DeltaTracker {
    /**
     * Minecraft's DeltaTracker declares more methods than this.
     */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
