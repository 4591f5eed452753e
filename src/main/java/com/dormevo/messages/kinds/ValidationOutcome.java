/*
 * Read by constant name; under Gson's enum adapter an unknown name in the JSON reads as null.
 */
package com.dormevo.messages.kinds;

/**
 * The server's verdict on a purchase it was asked to validate.
 */
public enum ValidationOutcome {
    VALID,
    INVALID,
    DUPLICATE
}
