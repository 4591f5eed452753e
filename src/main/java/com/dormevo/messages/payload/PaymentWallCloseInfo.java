/*
 * Carries the package id and key of a closed payment wall as a value. Both strings are set once in
 * the constructor, and equals and hashCode compare them field by field, allowing null in either.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * Which payment wall was closed.
 */
public final class PaymentWallCloseInfo implements Serializable {

    private String paymentWallPackageId;
    private String paymentWallKey;

    public PaymentWallCloseInfo(final String paymentWallPackageId, final String paymentWallKey) {
        this.paymentWallPackageId = paymentWallPackageId;
        this.paymentWallKey = paymentWallKey;
    }

    public String getPaymentWallPackageId() {
        return paymentWallPackageId;
    }

    public String getPaymentWallKey() {
        return paymentWallKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentWallCloseInfo that = (PaymentWallCloseInfo) o;

        // Null-safe comparison: two nulls count as equal, but a null and a non-null do not.
        if (paymentWallPackageId != null ? !paymentWallPackageId.equals(that.paymentWallPackageId) : that.paymentWallPackageId != null) return false;
        return paymentWallKey != null ? paymentWallKey.equals(that.paymentWallKey) : that.paymentWallKey == null;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, so equal objects with null fields still get the same hash.
        int result = paymentWallPackageId != null ? paymentWallPackageId.hashCode() : 0;
        result = 31 * result + (paymentWallKey != null ? paymentWallKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PaymentWallCloseInfo{" +
                "paymentWallPackageId='" + paymentWallPackageId + '\'' +
                ", paymentWallKey='" + paymentWallKey + '\'' +
                '}';
    }
}
