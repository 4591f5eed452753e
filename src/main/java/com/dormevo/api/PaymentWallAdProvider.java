/*
 * Offers the current ads both on demand and by subscription, with a matching call to end a
 * subscription.
 */
package com.dormevo.api;

import java.util.Map;

/**
 * Serves the payment wall ads of the package currently in force, by ad key.
 */
public interface PaymentWallAdProvider {
    /**
     * The listener hears the current ads once, and again whenever another package comes in force.
     */
    void requestAdUpdates(PaymentWallAdListener listener);

    /**
     * Pass the same listener that was given to requestAdUpdates.
     */
    void removeAdUpdates(PaymentWallAdListener listener);

    Map<String, PaymentWallAd> getCurrentAds();
}
