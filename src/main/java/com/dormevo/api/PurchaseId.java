/*
 * Wraps a purchase's id string; StringValue supplies equality and hashing by class and value.
 */
package com.dormevo.api;

import com.dormevo.messages.StringValue;

/**
 * Identifies one purchase from the purchase result through validation and delivery. Travels as an
 * Intent extra and is stored as JSON; equal values are equal ids.
 */
public final class PurchaseId extends StringValue {

    public PurchaseId() {
    }

    public PurchaseId(String value) {
        super(value);
    }

    @Override
    public String toString() {
        // Prints, for example, PurchaseId{value=p1}, where StringValue alone would print just p1.
        return "PurchaseId{value=" + getValue() + '}';
    }
}
