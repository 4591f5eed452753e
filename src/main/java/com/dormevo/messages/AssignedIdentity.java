/*
 * Wraps one identity string; the class has no no-argument constructor.
 */
package com.dormevo.messages;

/**
 * The identity the server assigned to this client.
 */
public final class AssignedIdentity extends StringValue {

    public AssignedIdentity(String value) {
        super(value);
    }
}
