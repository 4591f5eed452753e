package com.dormevo.messages;

import java.io.Serializable;

/**
 * The identity the server assigned to this client.
 */
public final class AssignedIdentity implements Serializable {

    private String value;

    public AssignedIdentity(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssignedIdentity that = (AssignedIdentity) o;

        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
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
