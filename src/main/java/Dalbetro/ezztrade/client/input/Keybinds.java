/*
 * Declares three key mappings in the mod's own category, all unbound by default, and handles their
 * presses each client tick. One opens the settings screen, one runs the lectern and villager
 * selection, and one starts or stops the reroll manager. register adds the mappings, and tick does
 * nothing while there is no player.
 */
package Dalbetro.ezztrade.client.input;

import Dalbetro.ezztrade.EzzTrade;
import Dalbetro.ezztrade.client.commands.EzzTradeCommands;
import Dalbetro.ezztrade.client.gui.SettingsScreen;
import Dalbetro.ezztrade.client.reroll.RerollManager;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;

public class Keybinds {
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(EzzTrade.MOD_ID, "main"));
    public static final KeyMapping OPEN_MENU = new KeyMapping("key.ezztrade.open_menu", InputConstants.UNKNOWN.getValue(), CATEGORY);
    public static final KeyMapping SELECT_LECTERN = new KeyMapping("key.ezztrade.select", InputConstants.UNKNOWN.getValue(), CATEGORY);
    public static final KeyMapping TOGGLE_REROLL = new KeyMapping("key.ezztrade.toggle_reroll", InputConstants.UNKNOWN.getValue(), CATEGORY);

    public static void register() {
        KeyMappingHelper.registerKeyMapping(OPEN_MENU);
        KeyMappingHelper.registerKeyMapping(SELECT_LECTERN);
        KeyMappingHelper.registerKeyMapping(TOGGLE_REROLL);
    }

    public static void tick(RerollManager rerollManager) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // Each loop drains every press queued since the last tick, so several presses are each
        // handled.
        while (OPEN_MENU.consumeClick()) {
            mc.setScreenAndShow(new SettingsScreen());
        }

        while (SELECT_LECTERN.consumeClick()) {
            EzzTradeCommands.selectLecternAndVillager();
        }

        while (TOGGLE_REROLL.consumeClick()) {
            // A null manager ends the whole method at the first toggle press. Otherwise each press
            // flips the state, so two presses in one tick start and then stop.
            if (rerollManager == null) return;
            if (rerollManager.isRunning()) {
                rerollManager.stop();
            } else {
                rerollManager.start();
            }
        }
    }
}
