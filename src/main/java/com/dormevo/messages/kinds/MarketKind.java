/*
 * Gson's enum adapter reads an unrecognised constant name as null, not as an error.
 */
package com.dormevo.messages.kinds;

/**
 * The store a product is sold through.
 */
public enum MarketKind {
    GOOGLE_PLAY,
    APPLE_ITUNES
}
