/*
 * Pairs a market kind with a SKU as a small value type with null-tolerant equality, hashing and a
 * text form. Fields are set only by the two-argument constructor; the empty constructor leaves
 * them null.
 */
package com.dormevo.api;

import com.dormevo.messages.kinds.MarketKind;

import java.io.Serializable;

/**
 * The market product behind a payment wall slot: which market sells it and under which SKU.
 */
public final class MarketCatalogEntry implements Serializable {
    private MarketKind marketKind;
    private String sku;

    public MarketCatalogEntry() {
    }

    public MarketCatalogEntry(MarketKind marketKind, String sku) {
        this.marketKind = marketKind;
        this.sku = sku;
    }

    public MarketKind getMarketKind() {
        return marketKind;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MarketCatalogEntry that = (MarketCatalogEntry) o;
        // The market kind is compared by reference, then the SKU by a null-tolerant equals. Both
        // must match.
        if (marketKind != that.marketKind) return false;
        return sku != null ? sku.equals(that.sku) : that.sku == null;
    }

    @Override
    public int hashCode() {
        // A null market kind hashes as 0, as a null SKU does.
        int result = marketKind != null ? marketKind.hashCode() : 0;
        result = 31 * result + (sku != null ? sku.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MarketCatalogEntry{marketKind=" + marketKind + ", sku=" + sku + '}';
    }
}
