/*
 * Pairs a purchase's data string with its signature as one value. Both strings are set once in the
 * constructor, and equality and hash cover both, so two payloads match only when their data and
 * signature are both equal.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * A purchase the server found valid: its purchase data (the JSON of a Purchase) and signature.
 */
public final class PurchaseValidatedPayload implements Serializable {

    private String purchaseData;
    private String signature;

    public PurchaseValidatedPayload(final String purchaseData, final String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurchaseValidatedPayload that = (PurchaseValidatedPayload) o;

        // Two null fields count as equal; a null and a non-null do not.
        if (purchaseData != null ? !purchaseData.equals(that.purchaseData) : that.purchaseData != null) return false;
        return signature != null ? signature.equals(that.signature) : that.signature == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, so an object with both fields null hashes to 0.
        int result = purchaseData != null ? purchaseData.hashCode() : 0;
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PurchaseValidatedPayload{" +
                "purchaseData='" + purchaseData + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
