/*
 * Declares the two results of one increase, each with the balance and the receipt.
 */
package com.dormevo.api;

/**
 * Hears the result of one wallet increase.
 */
public interface WalletIncreaseListener {
    void onSuccess(ReferenceCode referenceCode, int balance, WalletIncreaseReceipt receipt);

    void onFailure(ReferenceCode referenceCode, int balance, WalletIncreaseReceipt receipt);
}
