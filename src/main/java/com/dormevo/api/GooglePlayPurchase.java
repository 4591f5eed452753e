/*
 * Carries one Google Play purchase as an immutable value: the raw purchase data and signature,
 * together with fields extracted from that data by the caller. The constructor copies all ten
 * values in and the getters hand them back. Identity rests on the raw data and signature alone.
 */
package com.dormevo.api;

import java.io.Serializable;

/**
 * A Google Play purchase: the purchase data JSON and its signature as Google returned them, with
 * the fields read from that JSON.
 */
public final class GooglePlayPurchase implements Serializable {
    /**
     * The raw data and signature are kept verbatim. The parsed fields below are not re-derived
     * from them here, so the constructor's caller must pass values that match the data.
     */
    private final String purchaseData;
    private final String signature;
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String purchaseToken;
    private final boolean autoRenewing;

    /**
     * Parameters follow field order. Most are Strings, so swapping two String arguments compiles
     * without complaint.
     */
    public GooglePlayPurchase(String purchaseData, String signature, String orderId, String packageName,
                              String productId, long purchaseTime, int purchaseState,
                              String developerPayload, String purchaseToken, boolean autoRenewing) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean getAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GooglePlayPurchase that = (GooglePlayPurchase) o;
        if (purchaseData != null ? !purchaseData.equals(that.purchaseData) : that.purchaseData != null) return false;
        // Two purchases with the same data and signature are equal even if the extracted fields
        // passed in differ.
        return signature != null ? signature.equals(that.signature) : that.signature == null;
    }

    /**
     * Equality and hash use the purchase data and signature; every other field is read from the
     * data.
     */
    @Override
    public int hashCode() {
        int result = purchaseData != null ? purchaseData.hashCode() : 0;
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only the order, product, time and state are printed. The raw data, signature, token and
        // payload are left out of the text.
        return "GooglePlayPurchase{orderId=" + orderId + ", productId=" + productId + ", purchaseTime=" + purchaseTime
                + ", purchaseState=" + purchaseState + '}';
    }
}
