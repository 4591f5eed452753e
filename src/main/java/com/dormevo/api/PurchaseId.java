package com.dormevo.api;

import java.io.Serializable;

/**
 * Identifies one purchase from the purchase result through validation and delivery. Travels as an
 * Intent extra and is stored as JSON; equal values are equal ids.
 */
public final class PurchaseId implements Serializable {
    private String value;

    public PurchaseId() {
    }

    public PurchaseId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PurchaseId that = (PurchaseId) o;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "PurchaseId{value=" + value + '}';
    }
}
