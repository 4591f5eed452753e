/*
 * Collects three values through chained setters and passes them to the PaymentWallSlot constructor
 * on build. A setter that is never called leaves false, 0 or null.
 */
package com.dormevo.api.builder;

import com.dormevo.api.MarketCatalogEntry;
import com.dormevo.api.PaymentWallSlot;

/**
 * Builds a PaymentWallSlot that names only its market product and place; merchandise, labels and
 * adjustments stay null.
 */
public final class PaymentWallSlotBuilder {
    private boolean defaultSlot;
    private int displayPosition;
    private MarketCatalogEntry marketCatalogEntry;

    public PaymentWallSlotBuilder setDefaultSlot(boolean defaultSlot) {
        this.defaultSlot = defaultSlot;
        return this;
    }

    public PaymentWallSlotBuilder setDisplayPosition(int displayPosition) {
        this.displayPosition = displayPosition;
        return this;
    }

    public PaymentWallSlotBuilder setMarketCatalogEntry(MarketCatalogEntry marketCatalogEntry) {
        this.marketCatalogEntry = marketCatalogEntry;
        return this;
    }

    /**
     * Makes a new slot from the current values on each call, so the builder can be reused; for
     * example, an untouched builder gives position 0, not default, and a null entry.
     */
    public PaymentWallSlot build() {
        return new PaymentWallSlot(displayPosition, defaultSlot, marketCatalogEntry);
    }
}
