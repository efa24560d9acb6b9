// Stand-in for Minecraft's ClientPacketListener: sends to the server and handles its packets.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.ConsoleServer;
import net.minecraft.world.inventory.MenuType;

public class ClientPacketListener implements PacketSender {
    private final ConsoleServer server;

    public ClientPacketListener(ConsoleServer server) {
        this.server = server;
    }

    public void send(Packet packet) {
        server.handle(packet);
    }

    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        // Only merchant menus open a screen here; other menu types are ignored, while Minecraft
        // builds a screen for every registered menu type.
        if (packet.getType() == MenuType.MERCHANT) {
            Minecraft.getInstance().setScreen(new MerchantScreen(packet.getContainerId(), packet.getTitle()));
        }
    }

    public void handleMerchantOffers(ClientboundMerchantOffersPacket packet) {
        if (Minecraft.getInstance().screen instanceof MerchantScreen screen && screen.containerId == packet.getContainerId()) {
            screen.setOffers(packet.getOffers());
        }
    }
}
