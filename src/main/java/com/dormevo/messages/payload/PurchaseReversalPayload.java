/*
 * Bundles a reversed purchase's id, its slot and the server's reason into one value set in the
 * constructor. equals and hashCode cover all three fields and accept nulls. Equality of the id and
 * slot rests on their own equals methods.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.PurchaseId;

import java.io.Serializable;

/**
 * A purchase that was returned or repudiated: its id, the slot it was bought from and the
 * reason the server gives.
 */
public final class PurchaseReversalPayload implements Serializable {

    private PurchaseId purchaseId;
    private PaymentWallSlot slot;
    private String reason;

    public PurchaseReversalPayload(final PurchaseId purchaseId,
            final PaymentWallSlot slot,
            final String reason) {
        this.purchaseId = purchaseId;
        this.slot = slot;
        this.reason = reason;
    }

    public PurchaseId getPurchaseId() {
        return purchaseId;
    }

    public PaymentWallSlot getSlot() {
        return slot;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurchaseReversalPayload that = (PurchaseReversalPayload) o;

        // Null-safe and short-circuiting: it returns false at the first field that differs,
        // checked in the order id, slot, reason.
        if (purchaseId != null ? !purchaseId.equals(that.purchaseId) : that.purchaseId != null) return false;
        if (slot != null ? !slot.equals(that.slot) : that.slot != null) return false;
        return reason != null ? reason.equals(that.reason) : that.reason == null;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, and each step multiplies the running total by 31 before adding the
        // next field.
        int result = purchaseId != null ? purchaseId.hashCode() : 0;
        result = 31 * result + (slot != null ? slot.hashCode() : 0);
        result = 31 * result + (reason != null ? reason.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The id and slot print through their own toString, while the reason is quoted. A null
        // reason prints as 'null'.
        return "PurchaseReversalPayload{" +
                "purchaseId=" + purchaseId +
                ", slot=" + slot +
                ", reason='" + reason + '\'' +
                '}';
    }
}
