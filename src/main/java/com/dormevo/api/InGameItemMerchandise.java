/*
 * Adds no fields, so equality and hashing are those of Merchandise: same class and same SKU.
 */
package com.dormevo.api;

/**
 * An in-game item, named by its SKU. The game hands it out itself; no wallet is touched.
 */
public final class InGameItemMerchandise extends Merchandise {

    @Override
    public String toString() {
        return "InGameItemMerchandise{sku=" + getSku() + '}';
    }
}
