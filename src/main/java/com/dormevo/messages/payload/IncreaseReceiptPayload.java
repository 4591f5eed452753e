/*
 * Holds one currency-increase receipt fixed at construction: reference, amount, reason, outcome
 * and resulting balance. Unlike the decrease receipt, it has no item name. Equality needs all five
 * fields to match, with nulls matched as equal.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.ReferenceCode;
import com.dormevo.api.WalletIncreaseOutcome;
import com.dormevo.api.WalletIncreaseReason;

import java.io.Serializable;

/**
 * Receipt of a currency increase: what was asked, how it ended and the balance after it.
 */
public final class IncreaseReceiptPayload implements Serializable {

    private ReferenceCode referenceCode;
    private int amount;
    private WalletIncreaseReason reason;
    private WalletIncreaseOutcome outcome;
    private int balance;

    /**
     * Copies the five arguments without checks; any reference may be null, and amount or balance
     * may be zero or negative.
     */
    public IncreaseReceiptPayload(final ReferenceCode referenceCode,
            final int amount,
            final WalletIncreaseReason reason,
            final WalletIncreaseOutcome outcome,
            final int balance) {
        this.referenceCode = referenceCode;
        this.amount = amount;
        this.reason = reason;
        this.outcome = outcome;
        this.balance = balance;
    }

    public ReferenceCode getReferenceCode() {
        return referenceCode;
    }

    public int getAmount() {
        return amount;
    }

    public WalletIncreaseReason getReason() {
        return reason;
    }

    public WalletIncreaseOutcome getOutcome() {
        return outcome;
    }

    public int getBalance() {
        return balance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IncreaseReceiptPayload that = (IncreaseReceiptPayload) o;

        if (referenceCode != null ? !referenceCode.equals(that.referenceCode) : that.referenceCode != null) return false;
        if (amount != that.amount) return false;
        if (reason != null ? !reason.equals(that.reason) : that.reason != null) return false;
        if (outcome != null ? !outcome.equals(that.outcome) : that.outcome != null) return false;
        // balance is compared last and returned directly, so a new field needs its check inserted
        // before this line and a matching term in hashCode.
        return balance == that.balance;
    }

    @Override
    public int hashCode() {
        // Folds the five fields with result = 31 * result + hash, a null counting as 0. For
        // example, all references null, amount 5 and balance 10 give 0, 5, 155, 4805, then 31 *
        // 4805 + 10 = 148965.
        int result = referenceCode != null ? referenceCode.hashCode() : 0;
        result = 31 * result + amount;
        result = 31 * result + (reason != null ? reason.hashCode() : 0);
        result = 31 * result + (outcome != null ? outcome.hashCode() : 0);
        result = 31 * result + balance;
        return result;
    }

    @Override
    public String toString() {
        return "IncreaseReceiptPayload{" +
                "referenceCode=" + referenceCode +
                ", amount=" + amount +
                ", reason=" + reason +
                ", outcome=" + outcome +
                ", balance=" + balance +
                '}';
    }
}
