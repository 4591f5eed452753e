/*
 * Pairs a currency's reference code with an int balance; equality needs both to match and compares
 * the code with its own equals.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.ReferenceCode;

import java.io.Serializable;

/**
 * The stored balance of one currency, answering a balance query.
 */
public final class BalanceQueriedPayload implements Serializable {

    private ReferenceCode referenceCode;
    /**
     * A plain int with no range check, so zero and negative balances are accepted as given.
     */
    private int value;

    public BalanceQueriedPayload(final ReferenceCode referenceCode, final int value) {
        this.referenceCode = referenceCode;
        this.value = value;
    }

    public ReferenceCode getReferenceCode() {
        return referenceCode;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BalanceQueriedPayload that = (BalanceQueriedPayload) o;

        // A null code matches only another null code.
        if (referenceCode != null ? !referenceCode.equals(that.referenceCode) : that.referenceCode != null) return false;
        return value == that.value;
    }

    @Override
    public int hashCode() {
        int result = referenceCode != null ? referenceCode.hashCode() : 0;
        // For example, a null code with value 5 hashes to 31 * 0 + 5 = 5.
        result = 31 * result + value;
        return result;
    }

    @Override
    public String toString() {
        return "BalanceQueriedPayload{" +
                "referenceCode=" + referenceCode +
                ", value=" + value +
                '}';
    }
}
