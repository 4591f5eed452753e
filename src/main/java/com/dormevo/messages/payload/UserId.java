package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * Identifies a user. DEVICE_USER stands for the device itself when no user is signed in.
 */
public final class UserId implements Serializable {

    /** The user of messages that name no user. */
    public static final UserId DEVICE_USER = new UserId("DEVICE");

    private String value;

    public UserId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserId that = (UserId) o;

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
