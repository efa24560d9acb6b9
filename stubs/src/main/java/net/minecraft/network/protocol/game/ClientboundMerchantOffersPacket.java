// Stand-in for Minecraft's ClientboundMerchantOffersPacket: a merchant container's offers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Holds only the id and offers; Minecraft's also carries villager level and experience.
 */
public final class ClientboundMerchantOffersPacket implements Packet {
    private final int containerId;
    private final MerchantOffers offers;

    public ClientboundMerchantOffersPacket(int containerId, MerchantOffers offers) {
        this.containerId = containerId;
        this.offers = offers;
    }

    public int getContainerId() {
        return containerId;
    }

    public MerchantOffers getOffers() {
        return offers;
    }
}
