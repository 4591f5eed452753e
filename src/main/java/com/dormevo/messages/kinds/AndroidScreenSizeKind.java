/*
 * ordinal() runs UNDEFINED, SMALL, NORMAL, LARGE, XLARGE from 0 to 4; reordering the constants
 * changes it.
 */
package com.dormevo.messages.kinds;

/**
 * Android's screen size group (Configuration.SCREENLAYOUT_SIZE_*); UNDEFINED when the device reports none of them.
 */
public enum AndroidScreenSizeKind {
    UNDEFINED,
    SMALL,
    NORMAL,
    LARGE,
    XLARGE
}
