package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * Identifies the program (game) the client belongs to.
 */
public final class ProgramId implements Serializable {

    private String value;

    public ProgramId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProgramId that = (ProgramId) o;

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
