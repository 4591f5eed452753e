/*
 * Links an ad key to a payment wall by naming the wall's package id and wall key. It holds
 * references only, not the wall itself. Fields have no setters and are filled from outside, and
 * all three take part in equality, hashing and the text form.
 */
package com.dormevo.api;

import java.io.Serializable;

/**
 * Advertises one payment wall of a package under an ad key. The app shows the wall of the ad that
 * is current for a key and starts the purchase flow with it.
 */
public final class PaymentWallAd implements Serializable {
    private String paymentWallAdKey;
    /**
     * Together with paymentWallKey this locates the wall: first the package by this id, then the
     * wall inside it by key.
     */
    private String paymentWallPackageId;
    private String paymentWallKey;

    public String getPaymentWallAdKey() {
        return paymentWallAdKey;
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
        PaymentWallAd that = (PaymentWallAd) o;
        if (paymentWallAdKey != null ? !paymentWallAdKey.equals(that.paymentWallAdKey) : that.paymentWallAdKey != null)
            return false;
        if (paymentWallPackageId != null ? !paymentWallPackageId.equals(that.paymentWallPackageId) : that.paymentWallPackageId != null)
            return false;
        // All three keys must match, and null equals only null.
        return paymentWallKey != null ? paymentWallKey.equals(that.paymentWallKey) : that.paymentWallKey == null;
    }

    @Override
    public int hashCode() {
        // A null key contributes 0 at its step of the 31-based chain.
        int result = paymentWallAdKey != null ? paymentWallAdKey.hashCode() : 0;
        result = 31 * result + (paymentWallPackageId != null ? paymentWallPackageId.hashCode() : 0);
        result = 31 * result + (paymentWallKey != null ? paymentWallKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PaymentWallAd{paymentWallAdKey=" + paymentWallAdKey + ", paymentWallPackageId=" + paymentWallPackageId
                + ", paymentWallKey=" + paymentWallKey + '}';
    }
}
