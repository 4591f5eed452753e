/*
 * Lets the game ask for the new user's grant through a listener, stop listening, and report the
 * grant as handed out.
 */
package com.dormevo.api;

/**
 * Hands a new user's one-time grant to the game.
 */
public interface GrantProvider {
    /**
     * The listener hears onGrant or onGrantUnavailable.
     */
    void requestGrant(GrantListener listener);

    /**
     * Pass the same listener that was given to requestGrant.
     */
    void removeGrantListener(GrantListener listener);

    /**
     * Tells the SDK the game has handed the grant out.
     */
    void consume(Grant grant);
}
