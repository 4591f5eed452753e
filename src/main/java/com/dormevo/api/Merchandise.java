/*
 * Base of every merchandise type. It holds only the SKU, with no setter, and bases its hash on
 * that SKU so subclass hashes can start from it.
 */
package com.dormevo.api;

import java.io.Serializable;

/**
 * What a payment wall slot, a purchase or a grant hands over. Stored as JSON, where the concrete
 * subclass travels with it (GsonMapper writes the type tag).
 */
public abstract class Merchandise implements Serializable {
    private String sku;

    public String getSku() {
        return sku;
    }

    /**
     * Equal when of the same class with the same SKU; subclasses add their own fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof keeps an in-game item and a currency entry with the same
        // SKU unequal, and keeps equals symmetric across subclasses.
        if (o == null || getClass() != o.getClass()) return false;
        Merchandise that = (Merchandise) o;
        return sku != null ? sku.equals(that.sku) : that.sku == null;
    }

    @Override
    public int hashCode() {
        return sku != null ? sku.hashCode() : 0;
    }
}
