package com.dormevo.api;

/**
 * Why a wallet balance was raised.
 */
public enum WalletIncreaseReason {
    /** Given for free: a grant, or a character stat raised by the game. */
    GRANT,
    /** Bought with real money. */
    PURCHASE
}
