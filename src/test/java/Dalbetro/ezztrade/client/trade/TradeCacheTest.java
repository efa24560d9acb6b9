/*
 * Tests TradeCache's request cycle. beginRequest for an entity id gives a sequence, the merchant
 * container is bound, and its offers are accepted. consume then hands them over once, for the
 * matching entity and sequence only. Cancelling and clearing are checked too.
 */
package Dalbetro.ezztrade.client.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TradeCacheTest {
    private final MerchantOffers offers = new MerchantOffers();

    @BeforeEach
    void reset() {
        TradeCache.clear();
        // TradeCache state is static, so clear runs before each test. The single offer costs 9
        // emeralds.
        offers.add(new MerchantOffer(new ItemStack(Items.EMERALD, 9), ItemStack.EMPTY, new ItemStack(Items.ENCHANTED_BOOK)));
    }

    @Test
    void responseIsHandedOverOnceForItsEntityAndSequence() {
        assertFalse(TradeCache.bindMerchantContainer(4));
        long sequence = TradeCache.beginRequest(7);
        assertTrue(TradeCache.bindMerchantContainer(4));
        assertFalse(TradeCache.acceptOffers(5, offers));
        assertTrue(TradeCache.acceptOffers(4, offers));
        assertFalse(TradeCache.hasPendingRequest());
        offers.clear();
        // The test's list was emptied after accepting, yet consume still returns the 9-emerald
        // offer. A wrong entity or an older sequence gives null.
        assertNull(TradeCache.consume(8, sequence));
        assertNull(TradeCache.consume(7, sequence - 1));
        MerchantOffers taken = TradeCache.consume(7, sequence);
        assertNotNull(taken);
        assertEquals(9, taken.get(0).getCostA().getCount());
        assertNull(TradeCache.consume(7, sequence));
    }

    @Test
    void cancelKeepsAnAcceptedResponseAndClearDropsIt() {
        long first = TradeCache.beginRequest(7);
        TradeCache.bindMerchantContainer(1);
        TradeCache.acceptOffers(1, offers);
        TradeCache.cancelRequest();
        // Cancelling after the offers have arrived still leaves them to consume.
        assertNotNull(TradeCache.consume(7, first));

        long second = TradeCache.beginRequest(7);
        TradeCache.cancelRequest();
        assertFalse(TradeCache.bindMerchantContainer(2));
        assertFalse(TradeCache.acceptOffers(2, offers));
        TradeCache.beginRequest(7);
        TradeCache.bindMerchantContainer(3);
        TradeCache.acceptOffers(3, offers);
        TradeCache.clear();
        // second + 1 is the sequence the third request is expected to have. clear drops its
        // accepted offers.
        assertNull(TradeCache.consume(7, second + 1));
    }
}
