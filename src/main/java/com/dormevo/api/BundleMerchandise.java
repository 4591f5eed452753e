/*
 * Bundles several currency entries and in-game items under the single SKU inherited from
 * Merchandise. Equality and hashing start from the parent's SKU-based versions and extend them
 * over both lists.
 */
package com.dormevo.api;

import java.util.List;

/**
 * Several merchandise sold under one SKU: currency amounts and in-game items.
 */
public final class BundleMerchandise extends Merchandise {
    /**
     * Either list may be null. Equals and hashCode treat null as its own value, so a null list
     * never equals an empty one.
     */
    private List<VirtualCurrencyMerchandise> virtualCurrencyMerchandise;
    private List<InGameItemMerchandise> inGameItemMerchandise;

    public List<VirtualCurrencyMerchandise> getVirtualCurrencyMerchandise() {
        return virtualCurrencyMerchandise;
    }

    public List<InGameItemMerchandise> getInGameItemMerchandise() {
        return inGameItemMerchandise;
    }

    @Override
    public boolean equals(Object o) {
        // The parent check returns false unless o is exactly this class with an equal SKU, so the
        // cast below cannot throw.
        if (!super.equals(o)) return false;
        BundleMerchandise that = (BundleMerchandise) o;
        if (virtualCurrencyMerchandise != null ? !virtualCurrencyMerchandise.equals(that.virtualCurrencyMerchandise) : that.virtualCurrencyMerchandise != null)
            return false;
        return inGameItemMerchandise != null ? inGameItemMerchandise.equals(that.inGameItemMerchandise) : that.inGameItemMerchandise == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Chains from the parent's SKU hash in steps of 31, so bundles equal under equals also
        // hash equally.
        result = 31 * result + (virtualCurrencyMerchandise != null ? virtualCurrencyMerchandise.hashCode() : 0);
        result = 31 * result + (inGameItemMerchandise != null ? inGameItemMerchandise.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BundleMerchandise{sku=" + getSku() + ", virtualCurrencyMerchandise=" + virtualCurrencyMerchandise
                + ", inGameItemMerchandise=" + inGameItemMerchandise + '}';
    }
}
