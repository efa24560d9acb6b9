/*
 * Diverts the two server packets of a villager trade while TradeCache has a request pending: the
 * merchant open-screen packet binds its container id, the offers packet for that id is taken, and
 * both are dropped at the head of their handlers, so the game does nothing with them.
 */
package Dalbetro.ezztrade.mixin;

import Dalbetro.ezztrade.client.trade.TradeCache;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the merchant packets of a pending trade request to TradeCache instead of the game, so no
 * trade screen opens during a run. With no request pending both packets reach the game as before.
 */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    @Inject(method = "handleOpenScreen", at = @At("HEAD"), cancellable = true)
    private void ezztrade$onOpenScreen(ClientboundOpenScreenPacket packet, CallbackInfo ci) {
        // The menu type is checked first, so other screens never reach TradeCache.
        // bindMerchantContainer gives false when no request is pending, as TradeCacheTest shows,
        // and the packet then goes on to the game.
        if (packet.getType() == MenuType.MERCHANT && TradeCache.bindMerchantContainer(packet.getContainerId())) {
            ci.cancel();
        }
    }

    /**
     * The client never opened this container, so it tells the server to close it.
     */
    @Inject(method = "handleMerchantOffers", at = @At("HEAD"), cancellable = true)
    private void ezztrade$onMerchantOffers(ClientboundMerchantOffersPacket packet, CallbackInfo ci) {
        // acceptOffers gives true only for the container bound above, so offers for any other
        // container reach the game untouched.
        if (TradeCache.acceptOffers(packet.getContainerId(), packet.getOffers())) {
            ((ClientPacketListener) (Object) this).send(new ServerboundContainerClosePacket(packet.getContainerId()));
            ci.cancel();
        }
    }
}
