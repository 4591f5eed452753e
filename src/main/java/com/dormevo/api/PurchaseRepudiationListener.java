/*
 * Declares the one callback a game implements for a repudiated purchase.
 */
package com.dormevo.api;

/**
 * Hears of purchases that were repudiated; the currency they gave has been taken back.
 */
public interface PurchaseRepudiationListener {
    void onPurchaseRepudiated(String reason, Purchase purchase);
}
