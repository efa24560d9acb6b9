// Stand-in for Fabric API's LevelRenderContext: what a level render callback is handed.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public interface LevelRenderContext {
}
