/*
 * Carries one currency amount with its reference code and, when it is part of a command, a reason
 * and an item name; everything is set once by a constructor. The two-argument constructor
 * delegates to the full one with the three optional fields null, so both paths fill the same
 * fields. Equality and hash cover all five fields.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.ReferenceCode;
import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.api.WalletIncreaseReason;

import java.io.Serializable;

/**
 * An amount of one currency. A currency command also carries its reason here (the one
 * that fits the command, the other stays null) and, for a purchase, the item name.
 */
public final class IntegerAmount implements Serializable {

    private int amount;
    private ReferenceCode referenceCode;
    private WalletIncreaseReason increaseReason;
    private WalletDecreaseReason decreaseReason;
    private String itemName;

    /**
     * An amount with no reason and no item name.
     */
    public IntegerAmount(final int amount, final ReferenceCode referenceCode) {
        this(amount, referenceCode, null, null, null);
    }

    /**
     * Nothing here enforces that at most one reason is set or that itemName goes only with a
     * decrease; callers keep those rules.
     */
    public IntegerAmount(final int amount,
            final ReferenceCode referenceCode,
            final WalletIncreaseReason increaseReason,
            final WalletDecreaseReason decreaseReason,
            final String itemName) {
        this.amount = amount;
        this.referenceCode = referenceCode;
        this.increaseReason = increaseReason;
        this.decreaseReason = decreaseReason;
        this.itemName = itemName;
    }

    public int getAmount() {
        return amount;
    }

    public ReferenceCode getReferenceCode() {
        return referenceCode;
    }

    public WalletIncreaseReason getIncreaseReason() {
        return increaseReason;
    }

    public WalletDecreaseReason getDecreaseReason() {
        return decreaseReason;
    }

    /**
     * Null unless a constructor was given one; the two-argument constructor always leaves it null.
     */
    public String getItemName() {
        return itemName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntegerAmount that = (IntegerAmount) o;

        // amount is checked first, before the references, unlike in the receipts; the order only
        // changes which mismatch is found first, not the result.
        if (amount != that.amount) return false;
        if (referenceCode != null ? !referenceCode.equals(that.referenceCode) : that.referenceCode != null) return false;
        if (increaseReason != null ? !increaseReason.equals(that.increaseReason) : that.increaseReason != null) return false;
        if (decreaseReason != null ? !decreaseReason.equals(that.decreaseReason) : that.decreaseReason != null) return false;
        return itemName != null ? itemName.equals(that.itemName) : that.itemName == null;
    }

    @Override
    public int hashCode() {
        // Starts from amount itself, then folds the four references. For example, IntegerAmount(5,
        // null) starts at 5 and then multiplies by 31 four times with 0 added each time: 5 *
        // 923521 = 4617605.
        int result = amount;
        result = 31 * result + (referenceCode != null ? referenceCode.hashCode() : 0);
        result = 31 * result + (increaseReason != null ? increaseReason.hashCode() : 0);
        result = 31 * result + (decreaseReason != null ? decreaseReason.hashCode() : 0);
        result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IntegerAmount{" +
                "amount=" + amount +
                ", referenceCode=" + referenceCode +
                ", increaseReason=" + increaseReason +
                ", decreaseReason=" + decreaseReason +
                ", itemName='" + itemName + '\'' +
                '}';
    }
}
