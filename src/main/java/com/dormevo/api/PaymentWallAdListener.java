/*
 * Receives the map of current ads, keyed by ad key, on each change.
 */
package com.dormevo.api;

import java.util.Map;

/**
 * Hears the current payment wall ads, by ad key.
 */
public interface PaymentWallAdListener {
    void onCurrentAdChanged(Map<String, PaymentWallAd> currentAds);
}
