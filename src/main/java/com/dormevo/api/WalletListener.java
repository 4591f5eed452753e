/*
 * Declares five callbacks: success and failure for both increases and decreases, each with a
 * balance and a receipt, plus a plain balance report.
 */
package com.dormevo.api;

/**
 * Hears of balance changes and queried balances of a wallet.
 */
public interface WalletListener {
    void onIncreased(ReferenceCode referenceCode, int balance, WalletIncreaseReceipt receipt);

    void onIncreaseFailed(ReferenceCode referenceCode, int balance, WalletIncreaseReceipt receipt);

    void onDecreased(ReferenceCode referenceCode, int balance, WalletDecreaseReceipt receipt);

    void onDecreaseFailed(ReferenceCode referenceCode, int balance, WalletDecreaseReceipt receipt);

    /**
     * This is the only callback without a receipt.
     */
    void onBalance(ReferenceCode referenceCode, int balance);
}
