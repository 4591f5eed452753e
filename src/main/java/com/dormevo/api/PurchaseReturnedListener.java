/*
 * Declares the one callback a game implements for a returned purchase.
 */
package com.dormevo.api;

/**
 * Hears of purchases that were returned; the currency they gave has been taken back.
 */
public interface PurchaseReturnedListener {
    void onPurchaseReturned(String reason, Purchase purchase);
}
