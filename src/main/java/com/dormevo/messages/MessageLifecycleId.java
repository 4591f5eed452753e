/*
 * Wraps one lifecycle id string; equality comes from StringValue, by class and value.
 */
package com.dormevo.messages;

/**
 * Ties together the messages of one flow, such as one purchase from intent to delivery.
 */
public final class MessageLifecycleId extends StringValue {

    public MessageLifecycleId(String value) {
        super(value);
    }
}
