/*
 * Keeps, in static fields, a single outstanding request for an entity's merchant offers and at
 * most one stored answer. The call order is beginRequest, then bindMerchantContainer with the
 * container that opens, then acceptOffers when that container's offers arrive, then consume with
 * the same entity id and returned sequence.
 */
package Dalbetro.ezztrade.client.trade;

import net.minecraft.world.item.trading.MerchantOffers;

public final class TradeCache {
    /**
     * A negative value means no request is pending, which hasPendingRequest checks.
     */
    private static int pendingEntityId = -1;
    private static int pendingContainerId = -1;
    private static long requestSequence;
    private static long responseSequence = -1L;
    private static int responseEntityId = -1;
    private static MerchantOffers responseOffers;

    private TradeCache() {
    }

    /**
     * Clearing the response fields drops any unread earlier answer, and the returned number must
     * be passed to consume.
     */
    public static long beginRequest(int entityId) {
        pendingEntityId = entityId;
        pendingContainerId = -1;
        responseSequence = -1L;
        responseEntityId = -1;
        responseOffers = null;
        return ++requestSequence;
    }

    public static boolean bindMerchantContainer(int containerId) {
        if (pendingEntityId < 0) {
            return false;
        }

        pendingContainerId = containerId;
        return true;
    }

    /**
     * A copy is stored and the pending ids reset, so later offers for the same container are
     * refused.
     */
    public static boolean acceptOffers(int containerId, MerchantOffers offers) {
        if (pendingEntityId < 0 || pendingContainerId != containerId) {
            return false;
        }

        responseEntityId = pendingEntityId;
        responseSequence = requestSequence;
        responseOffers = offers.copy();
        pendingEntityId = -1;
        pendingContainerId = -1;

        return true;
    }

    /**
     * A match empties the slot, so repeating the same call returns null.
     */
    public static MerchantOffers consume(int entityId, long sequence) {
        if (responseEntityId != entityId || responseSequence != sequence || responseOffers == null) {
            return null;
        }

        MerchantOffers offers = responseOffers;
        responseEntityId = -1;
        responseSequence = -1L;
        responseOffers = null;
        return offers;
    }

    public static boolean hasPendingRequest() {
        return pendingEntityId >= 0;
    }

    /**
     * Unlike clear, this keeps an already accepted answer readable.
     */
    public static void cancelRequest() {
        pendingEntityId = -1;
        pendingContainerId = -1;
    }

    public static void clear() {
        pendingEntityId = -1;
        pendingContainerId = -1;
        responseSequence = -1L;
        responseEntityId = -1;
        responseOffers = null;
    }
}
