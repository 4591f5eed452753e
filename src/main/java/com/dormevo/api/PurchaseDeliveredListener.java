/*
 * Declares the callbacks of the purchase flow, one method per outcome, so a game reacts to each
 * step on its own; the failure callbacks carry a PurchaseError that tells which step failed.
 */
package com.dormevo.api;

/**
 * Hears the steps of the purchase flow: wall details, delivery and consumption of purchases, and
 * errors.
 */
public interface PurchaseDeliveredListener {
    /**
     * The payment wall's products were read from Google Play; the wall can be shown.
     */
    void onDetailsReceived(PaymentWallDetails details);

    /**
     * A validated purchase, with Google's purchase data and signature. The game delivers it and
     * then consumes it.
     */
    void onPurchaseDelivered(Purchase purchase, String purchaseData, String signature);

    void onPurchaseConsumed(Purchase purchase);

    void onPurchaseConsumedFailed(Purchase purchase, PurchaseError error);

    void onPurchaseError(PurchaseError error);

    void onUserCanceled();

    /**
     * Hands back the purchase data and signature, the same two strings that
     * PurchaseService.consumeInvalidPurchase takes.
     */
    void onValidationError(PurchaseError error, String purchaseData, String signature);

    /**
     * Purchases could not be offered; retryPurchaseFlow may try again.
     */
    void onPurchasesUnavailable(PurchaseError error);
}
