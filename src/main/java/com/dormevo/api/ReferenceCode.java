package com.dormevo.api;

import java.io.Serializable;

/**
 * Names a wallet currency (or a character stat kept as one). Two codes are equal when their
 * values are equal.
 */
public final class ReferenceCode implements Serializable {
    private String value;

    public ReferenceCode() {
    }

    public ReferenceCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReferenceCode that = (ReferenceCode) o;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ReferenceCode{value=" + value + '}';
    }
}
