/*
 * Wraps a currency code string; StringValue makes two codes equal only when they share both class
 * and value.
 */
package com.dormevo.api;

import com.dormevo.messages.StringValue;

/**
 * Names a wallet currency (or a character stat kept as one). Two codes are equal when their
 * values are equal.
 */
public final class ReferenceCode extends StringValue {

    public ReferenceCode() {
    }

    public ReferenceCode(String value) {
        super(value);
    }

    @Override
    public String toString() {
        // Prints, for example, ReferenceCode{value=gold}.
        return "ReferenceCode{value=" + getValue() + '}';
    }
}
