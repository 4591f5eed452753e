/*
 * Receives the result of a grant request: the grant itself, or word that none is available.
 */
package com.dormevo.api;

/**
 * Hears whether the user has a grant.
 */
public interface GrantListener {
    void onGrant(Grant grant);

    void onGrantUnavailable();
}
