/*
 * Declares the read-only fields of an increase receipt: currency, amount, reason and outcome.
 */
package com.dormevo.api;

/**
 * What a completed wallet increase reports.
 */
public interface WalletIncreaseReceipt {
    ReferenceCode getReferenceCode();

    int getAmount();

    WalletIncreaseReason getIncreaseReason();

    WalletIncreaseOutcome getIncreaseOutcome();
}
