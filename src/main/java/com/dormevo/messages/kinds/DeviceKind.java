/*
 * Gson writes these by constant name, so renaming one changes the stored JSON.
 */
package com.dormevo.messages.kinds;

/**
 * Form factor of a device, as guessed from its screen diagonal.
 */
public enum DeviceKind {
    PHONE,
    PHABLET,
    MINI,
    TABLET
}
