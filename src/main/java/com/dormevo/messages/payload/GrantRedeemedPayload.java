/*
 * Wraps one Grant so it can travel as its own payload; equality and hash defer entirely to the
 * Grant.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.Grant;

import java.io.Serializable;

/**
 * The grant that was redeemed.
 */
public final class GrantRedeemedPayload implements Serializable {

    private Grant grant;

    public GrantRedeemedPayload(final Grant grant) {
        this.grant = grant;
    }

    public Grant getGrant() {
        return grant;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GrantRedeemedPayload that = (GrantRedeemedPayload) o;

        return grant != null ? grant.equals(that.grant) : that.grant == null;
    }

    @Override
    public int hashCode() {
        // The hash is the grant's own hashCode, so a payload and its Grant hash alike; a null
        // grant gives 0.
        return grant != null ? grant.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GrantRedeemedPayload{" +
                "grant=" + grant +
                '}';
    }
}
