/*
 * Holds one currency-decrease receipt whose six fields are set once by the constructor; no method
 * changes them afterwards. Two receipts are equal only when all six fields match, with nulls
 * matched as equal, and hashCode folds the same six fields so equal receipts hash alike.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.ReferenceCode;
import com.dormevo.api.WalletDecreaseOutcome;
import com.dormevo.api.WalletDecreaseReason;

import java.io.Serializable;

/**
 * Receipt of a currency decrease: what was asked, how it ended and the balance after it. The
 * item name is set for purchases and null for plain decreases.
 */
public final class DecreaseReceiptPayload implements Serializable {

    private ReferenceCode referenceCode;
    private int amount;
    private WalletDecreaseReason reason;
    private String itemName;
    private WalletDecreaseOutcome outcome;
    private int balance;

    /**
     * Stores the arguments as given, with no checks: any reference may be null, and amount or
     * balance may be zero or negative. The rule that itemName is set only for purchases is left to
     * callers.
     */
    public DecreaseReceiptPayload(final ReferenceCode referenceCode,
            final int amount,
            final WalletDecreaseReason reason,
            final String itemName,
            final WalletDecreaseOutcome outcome,
            final int balance) {
        this.referenceCode = referenceCode;
        this.amount = amount;
        this.reason = reason;
        this.itemName = itemName;
        this.outcome = outcome;
        this.balance = balance;
    }

    public ReferenceCode getReferenceCode() {
        return referenceCode;
    }

    public int getAmount() {
        return amount;
    }

    public WalletDecreaseReason getReason() {
        return reason;
    }

    public String getItemName() {
        return itemName;
    }

    public WalletDecreaseOutcome getOutcome() {
        return outcome;
    }

    public int getBalance() {
        return balance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DecreaseReceiptPayload that = (DecreaseReceiptPayload) o;

        // Each reference field is compared null-aware: two nulls match, a null and a non-null do
        // not, and otherwise the field's own equals decides.
        if (referenceCode != null ? !referenceCode.equals(that.referenceCode) : that.referenceCode != null) return false;
        if (amount != that.amount) return false;
        if (reason != null ? !reason.equals(that.reason) : that.reason != null) return false;
        if (itemName != null ? !itemName.equals(that.itemName) : that.itemName != null) return false;
        if (outcome != null ? !outcome.equals(that.outcome) : that.outcome != null) return false;
        return balance == that.balance;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order, multiplying by 31 before each add; a null counts
        // as 0, and int overflow wraps silently, which is harmless for a hash. Any field added to
        // equals must also be added here, or equal receipts could hash differently.
        int result = referenceCode != null ? referenceCode.hashCode() : 0;
        result = 31 * result + amount;
        result = 31 * result + (reason != null ? reason.hashCode() : 0);
        result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
        result = 31 * result + (outcome != null ? outcome.hashCode() : 0);
        result = 31 * result + balance;
        return result;
    }

    @Override
    public String toString() {
        return "DecreaseReceiptPayload{" +
                "referenceCode=" + referenceCode +
                ", amount=" + amount +
                ", reason=" + reason +
                ", itemName='" + itemName + '\'' +
                ", outcome=" + outcome +
                ", balance=" + balance +
                '}';
    }
}
