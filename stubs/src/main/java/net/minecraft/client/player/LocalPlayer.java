// Stand-in for Minecraft's LocalPlayer: the client's player, its connection and its chat.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, int id, UUID uuid, ClientPacketListener connection) {
        super(level, id, uuid);
        this.connection = connection;
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Prints to the console with a [chat] prefix instead of adding the message to the chat
        // window.
        Minecraft.getInstance().print("[chat] " + message.getString());
    }
}
