/*
 * Bundles one Google Play purchase for sending: the wall and slot it came from, the product
 * details, and the purchase text with its signature, all fixed at construction. Two payloads are
 * equal only when all six fields match, with nulls matched as equal, and hashCode combines the
 * same six fields in the same order.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;

import java.io.Serializable;

/**
 * A Google Play purchase as sent to the server: the signed purchase data, the product details
 * and the payment wall slot it was bought from.
 */
public final class GooglePurchasePayload implements Serializable {

    private String paymentWallId;
    private GooglePlayProductDetails skuDetails;
    private PaymentWallSlot purchasedSlot;
    /** The purchase JSON as Google Play returned it. */
    private String purchaseData;
    /** Google Play's signature of purchaseData. */
    private String signature;
    /** Millis since the epoch; may be null. */
    private Long purchaseTime;

    /**
     * Stores every argument as given. purchaseData and signature are kept as opaque strings; this
     * class neither parses them nor checks one against the other.
     */
    public GooglePurchasePayload(String paymentWallId, GooglePlayProductDetails skuDetails, PaymentWallSlot purchasedSlot, String purchaseData, String signature, Long purchaseTime) {
        this.paymentWallId = paymentWallId;
        this.skuDetails = skuDetails;
        this.purchasedSlot = purchasedSlot;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.purchaseTime = purchaseTime;
    }

    public String getPaymentWallId() {
        return paymentWallId;
    }

    public GooglePlayProductDetails getSkuDetails() {
        return skuDetails;
    }

    public PaymentWallSlot getPurchasedSlot() {
        return purchasedSlot;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Returns a boxed Long, so callers must handle null before unboxing; auto-unboxing a null
     * throws NullPointerException.
     */
    public Long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GooglePurchasePayload that = (GooglePurchasePayload) o;

        if (paymentWallId != null ? !paymentWallId.equals(that.paymentWallId) : that.paymentWallId != null) return false;
        if (skuDetails != null ? !skuDetails.equals(that.skuDetails) : that.skuDetails != null) return false;
        if (purchasedSlot != null ? !purchasedSlot.equals(that.purchasedSlot) : that.purchasedSlot != null) return false;
        if (purchaseData != null ? !purchaseData.equals(that.purchaseData) : that.purchaseData != null) return false;
        if (signature != null ? !signature.equals(that.signature) : that.signature != null) return false;
        // purchaseTime is compared with equals, not ==, because it is a boxed Long: == would
        // compare object identity and could report two equal times as different.
        return purchaseTime != null ? purchaseTime.equals(that.purchaseTime) : that.purchaseTime == null;
    }

    @Override
    public int hashCode() {
        int result = (paymentWallId != null ? paymentWallId.hashCode() : 0);
        result = 31 * result + (skuDetails != null ? skuDetails.hashCode() : 0);
        result = 31 * result + (purchasedSlot != null ? purchasedSlot.hashCode() : 0);
        result = 31 * result + (purchaseData != null ? purchaseData.hashCode() : 0);
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        // A null purchaseTime adds 0, the same as a time of 0L, whose Long hash is 0. Those two
        // hash alike but are still told apart by equals.
        result = 31 * result + (purchaseTime != null ? purchaseTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GooglePurchasePayload{" +
                "paymentWallId='" + paymentWallId + '\'' +
                ", skuDetails=" + skuDetails +
                ", purchasedSlot=" + purchasedSlot +
                ", purchaseData='" + purchaseData + '\'' +
                ", signature='" + signature + '\'' +
                ", purchaseTime=" + purchaseTime +
                '}';
    }
}
