/*
 * Carries the package id, key and developer payload of a shown payment wall as a value. All three
 * strings are set once in the constructor and never changed. equals and hashCode cover every field
 * and allow nulls, so two views match only when all three agree.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * Which payment wall was shown, with the developer payload of the flow.
 */
public final class PaymentWallViewInfo implements Serializable {

    private String paymentWallPackageId;
    private String paymentWallKey;
    private String developerPayload;

    public PaymentWallViewInfo(final String paymentWallPackageId,
            final String paymentWallKey,
            final String developerPayload) {
        this.paymentWallPackageId = paymentWallPackageId;
        this.paymentWallKey = paymentWallKey;
        this.developerPayload = developerPayload;
    }

    public String getPaymentWallPackageId() {
        return paymentWallPackageId;
    }

    public String getPaymentWallKey() {
        return paymentWallKey;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentWallViewInfo that = (PaymentWallViewInfo) o;

        // Fields are checked in the order package id, key, payload, and the method returns false
        // at the first mismatch.
        if (paymentWallPackageId != null ? !paymentWallPackageId.equals(that.paymentWallPackageId) : that.paymentWallPackageId != null) return false;
        if (paymentWallKey != null ? !paymentWallKey.equals(that.paymentWallKey) : that.paymentWallKey != null) return false;
        return developerPayload != null ? developerPayload.equals(that.developerPayload) : that.developerPayload == null;
    }

    @Override
    public int hashCode() {
        // Each field, or 0 for null, is added after the running total is multiplied by 31. With
        // all three fields null the result is 0.
        int result = paymentWallPackageId != null ? paymentWallPackageId.hashCode() : 0;
        result = 31 * result + (paymentWallKey != null ? paymentWallKey.hashCode() : 0);
        result = 31 * result + (developerPayload != null ? developerPayload.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null field prints as 'null', the same as
        // the string "null".
        return "PaymentWallViewInfo{" +
                "paymentWallPackageId='" + paymentWallPackageId + '\'' +
                ", paymentWallKey='" + paymentWallKey + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                '}';
    }
}
