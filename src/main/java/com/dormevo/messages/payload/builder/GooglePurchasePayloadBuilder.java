/*
 * Gathers the fields of a Google Play purchase payload through chained setters and hands them to
 * GooglePurchasePayload in build. The builder keeps its values, so each build call makes a new
 * payload from what is currently set.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.payload.GooglePurchasePayload;

/**
 * Collects the values of a GooglePurchasePayload one setter at a time; unset values stay null.
 */
public final class GooglePurchasePayloadBuilder {

    private String paymentWallId;
    private GooglePlayProductDetails skuDetails;
    private PaymentWallSlot purchasedSlot;
    private String purchaseData;
    private String signature;
    private Long purchaseTime;

    public GooglePurchasePayloadBuilder setSkuDetails(GooglePlayProductDetails skuDetails) {
        this.skuDetails = skuDetails;
        return this;
    }

    public GooglePurchasePayloadBuilder setPurchasedSlot(PaymentWallSlot purchasedSlot) {
        this.purchasedSlot = purchasedSlot;
        return this;
    }

    public GooglePurchasePayloadBuilder setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }

    public GooglePurchasePayloadBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    /**
     * The time is a boxed Long, so null is passed through and stands for no time set.
     */
    public GooglePurchasePayloadBuilder setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
        return this;
    }

    public GooglePurchasePayload build() {
        // The arguments are positional and several are Strings, so the order must match the
        // GooglePurchasePayload constructor.
        return new GooglePurchasePayload(paymentWallId, skuDetails, purchasedSlot, purchaseData, signature,
                purchaseTime);
    }
}
