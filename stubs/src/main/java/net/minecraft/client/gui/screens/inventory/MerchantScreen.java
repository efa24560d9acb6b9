// Stand-in for Minecraft's trading screen: lists a merchant container's offers.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class MerchantScreen extends Screen {
    public final int containerId;
    private MerchantOffers offers = new MerchantOffers();

    public MerchantScreen(int containerId, Component title) {
        super(title);
        this.containerId = containerId;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
        // Each offer is also printed to the console, which Minecraft's trading screen does not do.
        offers.forEach(offer -> Minecraft.getInstance().print("[screen] offer " + offer));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int y = 40;
        for (MerchantOffer offer : offers) {
            graphics.text(this.font, offer.toString(), 20, y += 12, 0xFFFFFFFF);
        }
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().player.connection.send(new ServerboundContainerClosePacket(containerId));
        super.onClose();
    }
}
