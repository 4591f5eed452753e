/*
 * Declares the purchase flow operations of one user. A game can let purchase and
 * handlePurchaseResult drive Google Play. It can also buy through Google Play itself and report
 * each step through notifyPurchaseStart, notifyPurchaseSuccess or notifyPurchaseAborted.
 */
package com.dormevo.api;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

/**
 * Runs the purchase flow of one user: show a payment wall, buy a slot through Google Play, have
 * the purchase validated, and consume it. Results reach the PurchaseDeliveredListener.
 */
public interface PurchaseService {
    void startPurchaseFlow(PaymentWallAd paymentWallAd);

    /**
     * developerPayload is a string the game chooses; the single-argument overload takes none.
     */
    void startPurchaseFlow(PaymentWallAd paymentWallAd, String developerPayload);

    void consumePurchase(Purchase purchase);

    void consumeInvalidPurchase(String googlePurchaseData, String googleSignature);

    /**
     * A Set keeps no display order; the array overload gives the slots by position.
     */
    Set<PaymentWallSlot> getPaymentWallSlots(PaymentWallAd paymentWallAd, String developerPayload);

    /**
     * The slots indexed by display position.
     */
    PaymentWallSlot[] getPaymentWallSlots(PaymentWallAd paymentWallAd);

    PaymentWallSlot getPurchasedSlot(String sku);

    void notifyPaymentWallDisplayed(PaymentWallAd paymentWallAd, String developerPayload);

    /**
     * For games that buy through Google Play themselves: reports the start of a purchase and
     * returns the signed wall.
     */
    SignedPaymentWall notifyPurchaseStart(String sku, PaymentWallAd paymentWallAd);

    void notifyPurchaseSuccess(String productId, String currencyCode, long priceAmount,
                               String googlePurchaseData, String signature);

    void notifyPurchaseAborted(String productId);

    void notifyPaymentWallClosed();

    void retryPurchaseFlow();

    /**
     * Launches the Google Play purchase of the slot from the activity; its result comes back to
     * the activity with the request code and goes to handlePurchaseResult.
     */
    void purchase(Activity activity, PaymentWallSlot paymentWallSlot, int requestCode, String developerPayload);

    /**
     * Takes the resultCode and Intent that the activity got back for the requestCode passed to
     * purchase.
     */
    void handlePurchaseResult(int resultCode, Intent intent);

    void stopPurchaseFlow();
}
