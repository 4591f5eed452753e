/*
 * Gives message ids a type of their own, apart from other StringValue ids.
 */
package com.dormevo.messages.payload;

import com.dormevo.messages.StringValue;

/**
 * Identifies one message; equal values mean the same message.
 */
public final class MessageId extends StringValue {

    public MessageId(String value) {
        super(value);
    }
}
