/*
 * Describes one payment wall as delivered: its id and key, the position of the default slot, the
 * set of slots, and the server's signed JSON with its signature. There are no setters, so values
 * arrive only through field population. Getters return the held objects as they are, and equality
 * and hashing cover all six fields.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.Set;

/**
 * A set of slots shown together, found in its package by key. The server signs the wall: the
 * signed JSON and its signature are handed to the app as they came.
 */
public final class PaymentWall implements Serializable {
    private String paymentWallId;
    private String paymentWallKey;
    private int defaultSlotPosition;
    /**
     * A Set, so slots carry no order here; PaymentWallDetails sorts them by display position. Slot
     * equality covers every field, so two slots that differ in any field both stay in the set.
     */
    private Set<PaymentWallSlot> paymentWallSlots;
    /**
     * Kept as text. The parsed fields above are not checked against it here.
     */
    private String signedJson;
    private String signature;

    public String getPaymentWallId() {
        return paymentWallId;
    }

    public String getPaymentWallKey() {
        return paymentWallKey;
    }

    /**
     * Display position of the slot preselected on the wall.
     */
    public int getDefaultSlotPosition() {
        return defaultSlotPosition;
    }

    public Set<PaymentWallSlot> getPaymentWallSlots() {
        return paymentWallSlots;
    }

    public String getSignedJson() {
        return signedJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentWall that = (PaymentWall) o;
        // The int position is compared first, then each reference field with a null-tolerant
        // equals.
        if (defaultSlotPosition != that.defaultSlotPosition) return false;
        if (paymentWallId != null ? !paymentWallId.equals(that.paymentWallId) : that.paymentWallId != null) return false;
        if (paymentWallKey != null ? !paymentWallKey.equals(that.paymentWallKey) : that.paymentWallKey != null)
            return false;
        if (paymentWallSlots != null ? !paymentWallSlots.equals(that.paymentWallSlots) : that.paymentWallSlots != null)
            return false;
        if (signedJson != null ? !signedJson.equals(that.signedJson) : that.signedJson != null) return false;
        return signature != null ? signature.equals(that.signature) : that.signature == null;
    }

    @Override
    public int hashCode() {
        int result = paymentWallId != null ? paymentWallId.hashCode() : 0;
        result = 31 * result + (paymentWallKey != null ? paymentWallKey.hashCode() : 0);
        // The position enters the hash as its plain int value between the other fields.
        result = 31 * result + defaultSlotPosition;
        result = 31 * result + (paymentWallSlots != null ? paymentWallSlots.hashCode() : 0);
        result = 31 * result + (signedJson != null ? signedJson.hashCode() : 0);
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints only the id and key, so the slots, signed JSON and signature stay out of the
        // text.
        return "PaymentWall{paymentWallId=" + paymentWallId + ", paymentWallKey=" + paymentWallKey + '}';
    }
}
