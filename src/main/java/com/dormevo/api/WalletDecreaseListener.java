/*
 * Declares the two results of one decrease, success or failure, each with the resulting balance
 * and the receipt.
 */
package com.dormevo.api;

/**
 * Hears the result of one wallet decrease or purchase.
 */
public interface WalletDecreaseListener {
    void onSuccess(ReferenceCode referenceCode, int balance, WalletDecreaseReceipt receipt);

    void onFailure(ReferenceCode referenceCode, int balance, WalletDecreaseReceipt receipt);
}
