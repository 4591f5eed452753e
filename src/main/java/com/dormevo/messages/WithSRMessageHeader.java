/*
 * Declares one getter, so a header can be read without knowing the concrete type.
 */
package com.dormevo.messages;

/**
 * Anything that carries a message header: built messages and their builders.
 */
public interface WithSRMessageHeader {
    SRMessageHeader getHeader();
}
