package com.dormevo.messages.payload;

import com.dormevo.messages.StringValue;

/**
 * Ties together the messages that follow from one original message.
 */
public final class TraceId extends StringValue {

    public TraceId(String value) {
        super(value);
    }
}
