/*
 * Pairs a request method and a remove method for each of three listener kinds, so a listener added
 * with one is taken off with the matching remove.
 */
package com.dormevo.api;

/**
 * Registers the listeners that hear of delivered, returned and repudiated purchases.
 */
public interface PurchaseNotificationService {
    /**
     * Also asks for every purchase still undelivered to this user to be delivered.
     */
    void requestDeliveredUpdates(PurchaseDeliveredListener listener);

    /**
     * Takes off a listener that was given to requestDeliveredUpdates.
     */
    void removeDeliveredUpdates(PurchaseDeliveredListener listener);

    void requestPurchaseReturnedUpdates(PurchaseReturnedListener listener);

    void removePurchaseReturnedUpdates(PurchaseReturnedListener listener);

    void requestRepudiationUpdates(PurchaseRepudiationListener listener);

    void removeRepudiationUpdates(PurchaseRepudiationListener listener);
}
