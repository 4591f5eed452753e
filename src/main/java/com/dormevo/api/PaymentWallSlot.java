/*
 * Holds the data of one payment wall offer, with value equality and hashing over all eight fields.
 * The no-argument constructor leaves everything unset for field population; the three-argument one
 * sets only the position, default flag and market entry. Getters return the held lists and map as
 * they are, so changing them changes the slot's hash while it sits in a set or map key.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One offer on a payment wall: the market product, the merchandise it delivers, extra currency and
 * items given with it, and its place on the wall. Travels as an Intent extra, is stored as JSON and
 * keys maps, so equality covers every field.
 */
public final class PaymentWallSlot implements Serializable {
    private int displayPosition;
    /**
     * Takes part in equality and hashing, so two slots that differ only in this flag are distinct
     * keys.
     */
    private boolean defaultSlot;
    /**
     * Names the market product whose price the slot shows. Its kind and SKU both count for slot
     * equality.
     */
    private MarketCatalogEntry marketCatalogEntry;
    /**
     * PaymentWallDetails keeps the Google Play details for this SKU's product in its second map,
     * keyed by this slot.
     */
    private String originalPriceSku;
    /**
     * Declared as the abstract Merchandise, so the concrete subclass must travel with the stored
     * JSON for the value to be read back.
     */
    private Merchandise merchandise;
    /**
     * Extra currency entries given with the merchandise. List order counts for equality, and null
     * differs from empty.
     */
    private List<VirtualCurrencyMerchandise> adjustmentVirtualCurrencyMerchandise;
    private List<InGameItemMerchandise> adjustmentInGameItemMerchandise;
    /**
     * Map equality ignores entry order, so the same labels in any order keep two slots equal.
     */
    private Map<String, String> labels;

    public PaymentWallSlot() {
    }

    /**
     * A slot that names only its market product and place; the other fields stay null.
     */
    public PaymentWallSlot(int displayPosition, boolean defaultSlot, MarketCatalogEntry marketCatalogEntry) {
        // The merchandise, adjustment lists, labels and original-price SKU stay null. A slot made
        // this way equals only others with those fields null as well.
        this.displayPosition = displayPosition;
        this.defaultSlot = defaultSlot;
        this.marketCatalogEntry = marketCatalogEntry;
    }

    /**
     * Position on the wall, from 0 to the number of slots less one.
     */
    public int getDisplayPosition() {
        return displayPosition;
    }

    public MarketCatalogEntry getMarketCatalogEntry() {
        return marketCatalogEntry;
    }

    /**
     * SKU whose price is shown as the original (struck) price, or null.
     */
    public String getOriginalPriceSku() {
        return originalPriceSku;
    }

    public Merchandise getMerchandise() {
        return merchandise;
    }

    public List<VirtualCurrencyMerchandise> getAdjustmentVirtualCurrencyMerchandise() {
        return adjustmentVirtualCurrencyMerchandise;
    }

    public List<InGameItemMerchandise> getAdjustmentInGameItemMerchandise() {
        return adjustmentInGameItemMerchandise;
    }

    /**
     * Display texts of the slot by label name.
     */
    public Map<String, String> getLabels() {
        return labels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentWallSlot that = (PaymentWallSlot) o;
        // Primitive fields are compared first, so most unequal slots are rejected before any
        // object comparison.
        if (displayPosition != that.displayPosition) return false;
        if (defaultSlot != that.defaultSlot) return false;
        if (marketCatalogEntry != null ? !marketCatalogEntry.equals(that.marketCatalogEntry) : that.marketCatalogEntry != null)
            return false;
        if (originalPriceSku != null ? !originalPriceSku.equals(that.originalPriceSku) : that.originalPriceSku != null)
            return false;
        if (merchandise != null ? !merchandise.equals(that.merchandise) : that.merchandise != null) return false;
        if (adjustmentVirtualCurrencyMerchandise != null ? !adjustmentVirtualCurrencyMerchandise.equals(that.adjustmentVirtualCurrencyMerchandise) : that.adjustmentVirtualCurrencyMerchandise != null)
            return false;
        if (adjustmentInGameItemMerchandise != null ? !adjustmentInGameItemMerchandise.equals(that.adjustmentInGameItemMerchandise) : that.adjustmentInGameItemMerchandise != null)
            return false;
        return labels != null ? labels.equals(that.labels) : that.labels == null;
    }

    @Override
    public int hashCode() {
        // Starts from the position and folds in each field with 31; a false flag and a null field
        // both add 0. For example, position 3 with the flag set gives 3*31+1 = 94. With all else
        // null, this is then multiplied by 31 six more times, and int overflow wraps silently.
        int result = displayPosition;
        result = 31 * result + (defaultSlot ? 1 : 0);
        result = 31 * result + (marketCatalogEntry != null ? marketCatalogEntry.hashCode() : 0);
        result = 31 * result + (originalPriceSku != null ? originalPriceSku.hashCode() : 0);
        result = 31 * result + (merchandise != null ? merchandise.hashCode() : 0);
        result = 31 * result + (adjustmentVirtualCurrencyMerchandise != null ? adjustmentVirtualCurrencyMerchandise.hashCode() : 0);
        result = 31 * result + (adjustmentInGameItemMerchandise != null ? adjustmentInGameItemMerchandise.hashCode() : 0);
        result = 31 * result + (labels != null ? labels.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The adjustment lists and labels are not printed.
        return "PaymentWallSlot{displayPosition=" + displayPosition + ", defaultSlot=" + defaultSlot
                + ", marketCatalogEntry=" + marketCatalogEntry + ", originalPriceSku=" + originalPriceSku
                + ", merchandise=" + merchandise + '}';
    }
}
