/*
 * Holds a signed JSON string and its signature together; both fields are final and only the
 * constructor sets them.
 */
package com.dormevo.api;

/**
 * A payment wall's signed JSON with its signature, handed back unchanged by
 * PurchaseService.notifyPurchaseStart.
 */
public final class SignedPaymentWall {
    private final String signedJson;
    private final String signature;

    /**
     * Stores both strings as given; neither is checked or parsed.
     */
    public SignedPaymentWall(String signedJson, String signature) {
        this.signedJson = signedJson;
        this.signature = signature;
    }

    public String getSignedJson() {
        return signedJson;
    }

    public String getSignature() {
        return signature;
    }
}
