/*
 * Lists the two outcomes a wallet increase can have.
 */
package com.dormevo.api;

/**
 * Result of a wallet increase.
 */
public enum WalletIncreaseOutcome {
    SUCCESS,
    /** The balance was left unchanged. */
    FAILURE
}
