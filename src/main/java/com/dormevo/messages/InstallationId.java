/*
 * Wraps one installation id string; the class has no no-argument constructor.
 */
package com.dormevo.messages;

/**
 * Identifies one installation of the client on a device.
 */
public final class InstallationId extends StringValue {

    public InstallationId(String value) {
        super(value);
    }
}
