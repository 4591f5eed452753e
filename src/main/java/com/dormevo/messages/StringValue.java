/*
 * Base for value types that hold a single string: subclasses add only constructors or toString,
 * and inherit equality, hashing and text from here.
 */
package com.dormevo.messages;

import java.io.Serializable;

/**
 * A value type around one string, such as an id or a code. Two values are equal when they are of
 * the same class and hold equal strings.
 */
public abstract class StringValue implements Serializable {

    private String value;

    protected StringValue() {
    }

    protected StringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check keeps PurchaseId("a") and ReferenceCode("a") unequal, even though
        // both hold "a".
        if (o == null || getClass() != o.getClass()) return false;

        StringValue that = (StringValue) o;

        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal values share a hash, and a null value hashes to 0.
        return value != null ? value.hashCode() : 0;
    }

    /**
     * The bare value, so it can be handed back wherever the value itself is expected.
     */
    @Override
    public String toString() {
        return value;
    }
}
