/*
 * Adds a currency reference code and an integer amount to Merchandise, and folds both into
 * equality, hashing and text.
 */
package com.dormevo.api;

/**
 * An amount of one wallet currency. Crediting it raises the balance named by the reference code
 * by the amount.
 */
public final class VirtualCurrencyMerchandise extends Merchandise {
    private ReferenceCode referenceCode;
    private int amount;

    public ReferenceCode getReferenceCode() {
        return referenceCode;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object o) {
        // Amount and code are compared only after Merchandise.equals accepts o; two null codes
        // count as equal.
        if (!super.equals(o)) return false;
        VirtualCurrencyMerchandise that = (VirtualCurrencyMerchandise) o;
        if (amount != that.amount) return false;
        return referenceCode != null ? referenceCode.equals(that.referenceCode) : that.referenceCode == null;
    }

    @Override
    public int hashCode() {
        // For example, with super.hashCode() equal to h, a null code and amount 10, the result is
        // 31*(31*h+0)+10 = 961h+10.
        int result = super.hashCode();
        result = 31 * result + (referenceCode != null ? referenceCode.hashCode() : 0);
        result = 31 * result + amount;
        return result;
    }

    @Override
    public String toString() {
        return "VirtualCurrencyMerchandise{sku=" + getSku() + ", referenceCode=" + referenceCode
                + ", amount=" + amount + '}';
    }
}
