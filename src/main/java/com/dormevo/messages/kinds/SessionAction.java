/*
 * Forms the whole payload of SessionEvent, as SessionEventBuilder's type parameter shows.
 */
package com.dormevo.messages.kinds;

/**
 * What happened to the current session.
 */
public enum SessionAction {
    START,
    STOP,
    ON_SCREEN,
    OFF_SCREEN
}
