package com.dormevo.api;

/**
 * Why a wallet balance was lowered.
 */
public enum WalletDecreaseReason {
    /** Spent by the player in the game. */
    SPEND,
    /** Taken back because the purchase that gave it was returned. */
    RETURN,
    /** Taken back because the purchase that gave it was repudiated. */
    REPUDIATION
}
