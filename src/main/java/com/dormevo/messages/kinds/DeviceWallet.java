/*
 * Only one constant exists, so every value is GOOGLE_PLAY or null.
 */
package com.dormevo.messages.kinds;

/**
 * Where the device's purchases are paid.
 */
public enum DeviceWallet {
    GOOGLE_PLAY
}
