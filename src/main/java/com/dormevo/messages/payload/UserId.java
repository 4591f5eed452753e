package com.dormevo.messages.payload;

import com.dormevo.messages.StringValue;

/**
 * Identifies a user. DEVICE_USER stands for the device itself when no user is signed in.
 */
public final class UserId extends StringValue {

    /** The user of messages that name no user. */
    public static final UserId DEVICE_USER = new UserId("DEVICE");

    public UserId(String value) {
        super(value);
    }
}
