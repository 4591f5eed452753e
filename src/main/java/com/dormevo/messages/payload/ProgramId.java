/*
 * Gives program ids a type of their own, apart from other StringValue ids.
 */
package com.dormevo.messages.payload;

import com.dormevo.messages.StringValue;

/**
 * Identifies the program (game) the client belongs to.
 */
public final class ProgramId extends StringValue {

    public ProgramId(String value) {
        super(value);
    }
}
