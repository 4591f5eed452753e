/*
 * Holds a one-time grant's currency and item lists, which have no setters, with value equality and
 * hashing over both lists.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.List;

/**
 * What a new user is given once: currency amounts and in-game items. Comes from the server (or the
 * configured fallback) as JSON and is stored as JSON.
 */
public final class Grant implements Serializable {
    /**
     * Either list may be null, and a null list is not equal to an empty one.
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
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Grant that = (Grant) o;
        if (virtualCurrencyMerchandise != null ? !virtualCurrencyMerchandise.equals(that.virtualCurrencyMerchandise) : that.virtualCurrencyMerchandise != null)
            return false;
        // Lists compare element by element in order, so the same entries in another order make a
        // different grant.
        return inGameItemMerchandise != null ? inGameItemMerchandise.equals(that.inGameItemMerchandise) : that.inGameItemMerchandise == null;
    }

    @Override
    public int hashCode() {
        // Combines the two list hashes with the multiplier 31. A null list contributes 0.
        int result = virtualCurrencyMerchandise != null ? virtualCurrencyMerchandise.hashCode() : 0;
        result = 31 * result + (inGameItemMerchandise != null ? inGameItemMerchandise.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Grant{virtualCurrencyMerchandise=" + virtualCurrencyMerchandise
                + ", inGameItemMerchandise=" + inGameItemMerchandise + '}';
    }
}
