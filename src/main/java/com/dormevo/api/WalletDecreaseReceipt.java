/*
 * Declares the read-only fields of a decrease receipt: currency, amount, reason, item name and
 * outcome.
 */
package com.dormevo.api;

/**
 * What a completed wallet decrease reports. The item name is set for purchases only.
 */
public interface WalletDecreaseReceipt {
    ReferenceCode getReferenceCode();

    int getAmount();

    WalletDecreaseReason getDecreaseReason();

    String getItemName();

    WalletDecreaseOutcome getDecreaseOutcome();
}
