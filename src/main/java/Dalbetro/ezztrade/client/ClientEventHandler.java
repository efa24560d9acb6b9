/*
 * Drives the per-tick client work and resets session state. One reroll manager lives here and is
 * handed to the commands. On join, on disconnect, or when the client level object changes, it
 * clears the reroll session, the saved lectern/villager selection, the trade cache and the
 * highlight. At each tick end while a level exists, it polls key bindings, advances the reroll
 * manager and history overlay, and re-picks the highlight target every ten ticks.
 */
package Dalbetro.ezztrade.client;

import Dalbetro.ezztrade.EzzTrade;
import Dalbetro.ezztrade.client.config.ConfigManager;
import Dalbetro.ezztrade.client.gui.TradeHistoryOverlay;
import Dalbetro.ezztrade.client.input.Keybinds;
import Dalbetro.ezztrade.client.render.TargetHighlighter;
import Dalbetro.ezztrade.client.reroll.RerollManager;
import Dalbetro.ezztrade.client.trade.TradeCache;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

public final class ClientEventHandler {
    private final RerollManager rerollManager = new RerollManager();
    private final TradeHistoryOverlay historyOverlay = TradeHistoryOverlay.getInstance();
    /**
     * Level seen on the last tick; it is null after a reset, so the first tick afterwards is never
     * counted as a level change.
     */
    private ClientLevel previousLevel;
    private int highlightRefreshTicks;

    public void register() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> clearSession());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clearSession());

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.level == null) {
                return;
            }
            if (previousLevel != null && previousLevel != client.level) {
                clearSession();
            }
            previousLevel = client.level;
            Keybinds.tick(rerollManager);
            rerollManager.tick();
            historyOverlay.tick();
            // Counts ticks so the target is refreshed every 10 ticks (half a second at 20 ticks
            // per second) instead of every tick.
            if (++highlightRefreshTicks >= 10) {
                highlightRefreshTicks = 0;
                TargetHighlighter.updateTarget();
            }
        });

        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(EzzTrade.MOD_ID, "trade_history"),
                (graphics, tickCounter) -> historyOverlay.render(graphics, tickCounter.getGameTimeDeltaPartialTick(true))
        );
        LevelRenderEvents.BEFORE_GIZMOS.register(context -> TargetHighlighter.render());
    }

    public RerollManager getRerollManager() {
        return rerollManager;
    }

    private void clearSession() {
        rerollManager.resetSession();
        ConfigManager.clearSelection();
        TradeCache.clear();
        TargetHighlighter.clear();
        previousLevel = null;
        highlightRefreshTicks = 0;
    }
}
