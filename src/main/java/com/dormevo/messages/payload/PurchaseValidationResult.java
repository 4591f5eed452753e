/*
 * Pairs a purchase id with the outcome of its server validation as a value set once in the
 * constructor. equals and hashCode cover both fields and accept nulls, so two results match only
 * when the id and the outcome are both equal.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.PurchaseId;
import com.dormevo.messages.kinds.ValidationOutcome;

import java.io.Serializable;

/**
 * How the server's validation of a purchase ended.
 */
public final class PurchaseValidationResult implements Serializable {

    private PurchaseId purchaseId;
    private ValidationOutcome outcome;

    public PurchaseValidationResult(final PurchaseId purchaseId, final ValidationOutcome outcome) {
        this.purchaseId = purchaseId;
        this.outcome = outcome;
    }

    public PurchaseId getPurchaseId() {
        return purchaseId;
    }

    public ValidationOutcome getOutcome() {
        return outcome;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurchaseValidationResult that = (PurchaseValidationResult) o;

        // Returns false at once if the ids differ, before the outcome is compared.
        if (purchaseId != null ? !purchaseId.equals(that.purchaseId) : that.purchaseId != null) return false;
        return outcome != null ? outcome.equals(that.outcome) : that.outcome == null;
    }

    @Override
    public int hashCode() {
        // A null id or outcome contributes 0, and the id's hash is multiplied by 31 before the
        // outcome's hash is added.
        int result = purchaseId != null ? purchaseId.hashCode() : 0;
        result = 31 * result + (outcome != null ? outcome.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PurchaseValidationResult{" +
                "purchaseId=" + purchaseId +
                ", outcome=" + outcome +
                '}';
    }
}
