// Stand-in for Minecraft's ClientboundOpenScreenPacket: the server opened a container.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

/**
 * Unlike Minecraft's packet, this one has no codec or handler, so it is only built and read in
 * memory.
 */
public final class ClientboundOpenScreenPacket implements Packet {
    private final int containerId;
    private final MenuType type;
    private final Component title;

    public ClientboundOpenScreenPacket(int containerId, MenuType type, Component title) {
        this.containerId = containerId;
        this.type = type;
        this.title = title;
    }

    public int getContainerId() {
        return containerId;
    }

    public MenuType getType() {
        return type;
    }

    public Component getTitle() {
        return title;
    }
}
