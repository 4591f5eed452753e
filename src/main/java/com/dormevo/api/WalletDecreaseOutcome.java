/*
 * Lists the two outcomes a wallet decrease can have.
 */
package com.dormevo.api;

/**
 * Result of a wallet decrease.
 */
public enum WalletDecreaseOutcome {
    SUCCESS,
    /** The balance does not cover the amount; it was left unchanged. */
    INSUFFICIENT_FUNDS
}
