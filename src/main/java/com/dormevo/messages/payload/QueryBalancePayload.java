/*
 * Wraps the one ReferenceCode a balance query asks about. Equality and hash delegate to that code,
 * so two queries for the same code are equal.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.ReferenceCode;

import java.io.Serializable;

/**
 * Names the currency whose balance is asked for.
 */
public final class QueryBalancePayload implements Serializable {

    private ReferenceCode referenceCode;

    public QueryBalancePayload(final ReferenceCode referenceCode) {
        this.referenceCode = referenceCode;
    }

    public ReferenceCode getReferenceCode() {
        return referenceCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QueryBalancePayload that = (QueryBalancePayload) o;

        return referenceCode != null ? referenceCode.equals(that.referenceCode) : that.referenceCode == null;
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0 and equals only another payload whose code is also null.
        return referenceCode != null ? referenceCode.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "QueryBalancePayload{" +
                "referenceCode=" + referenceCode +
                '}';
    }
}
