/*
 * Client entry point that wires the mod together at startup: it loads the saved settings,
 * registers key bindings, builds one event handler whose reroll manager is shared with the chat
 * commands, and then hooks that handler into client events.
 */
package Dalbetro.ezztrade;

import Dalbetro.ezztrade.client.ClientEventHandler;
import Dalbetro.ezztrade.client.commands.EzzTradeCommands;
import Dalbetro.ezztrade.client.config.ConfigManager;
import Dalbetro.ezztrade.client.input.Keybinds;

import net.fabricmc.api.ClientModInitializer;

public final class EzzTrade implements ClientModInitializer {
    /**
     * Namespace used for the HUD element id registered by the event handler.
     */
    public static final String MOD_ID = "ezztrade";
    
    @Override
    public void onInitializeClient() {
        // 1. Загружаем конфигурационный файл
        ConfigManager.load();
        
        // 2. Регистрируем кейбинды
        Keybinds.register();
        
        // 3. Создаём обработчик событий клиента
        ClientEventHandler eventHandler = new ClientEventHandler();
        
        // 4. Регистрируем клиентские команды
        EzzTradeCommands.initialize(eventHandler.getRerollManager());
        
        // 5. Регистрируем обработчики событий
        eventHandler.register();
    }
}
