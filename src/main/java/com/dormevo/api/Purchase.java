/*
 * Holds one server-validated purchase: its id, the merchandise and quantity bought, extra currency
 * and item lists, the market kind, and the raw Google data, signature and developer payload.
 * Values arrive through the nine-argument constructor, or by field population after the empty one.
 * Getters return the held objects unchanged, and equality and hashing cover all nine fields.
 */
package com.dormevo.api;

import com.dormevo.messages.kinds.MarketKind;

import java.io.Serializable;
import java.util.List;

/**
 * A validated purchase as the server describes it: the merchandise bought, the currency and items
 * given with it, and the market's own purchase record. Read from JSON, stored as JSON and sent as
 * an Intent extra.
 */
public final class Purchase implements Serializable {
    private PurchaseId purchaseId;
    /**
     * Typed as the abstract Merchandise, so a stored purchase can be read back to its concrete
     * class only through the type tag the JSON carries.
     */
    private Merchandise purchasedMerchandise;
    /**
     * The number of units bought. It has no getter here but takes part in equality, hashing and
     * the text form.
     */
    private int quantity;
    /**
     * Extra currency given with the purchase. It may be null, and a null list is not equal to an
     * empty one.
     */
    private List<VirtualCurrencyMerchandise> virtualCurrencyMerchandiseAdjustments;
    private List<InGameItemMerchandise> inGameItemMerchandiseAdjustments;
    private MarketKind marketKind;
    /**
     * Raw text kept as received. GooglePlayPurchase pairs the same kind of data and signature with
     * fields read from it.
     */
    private String googlePurchase;
    private String googleSignature;
    private String developerPayload;

    /**
     * Leaves every field null or zero until the fields are populated from outside.
     */
    public Purchase() {
    }

    /**
     * Arguments follow field order. The last three are consecutive Strings, so swapping them
     * compiles without complaint.
     */
    public Purchase(PurchaseId purchaseId, Merchandise purchasedMerchandise, int quantity,
                    List<VirtualCurrencyMerchandise> virtualCurrencyMerchandiseAdjustments,
                    List<InGameItemMerchandise> inGameItemMerchandiseAdjustments,
                    MarketKind marketKind, String googlePurchase, String googleSignature,
                    String developerPayload) {
        this.purchaseId = purchaseId;
        this.purchasedMerchandise = purchasedMerchandise;
        this.quantity = quantity;
        this.virtualCurrencyMerchandiseAdjustments = virtualCurrencyMerchandiseAdjustments;
        this.inGameItemMerchandiseAdjustments = inGameItemMerchandiseAdjustments;
        this.marketKind = marketKind;
        this.googlePurchase = googlePurchase;
        this.googleSignature = googleSignature;
        this.developerPayload = developerPayload;
    }

    public PurchaseId getPurchaseId() {
        return purchaseId;
    }

    public Merchandise getPurchasedMerchandise() {
        return purchasedMerchandise;
    }

    public List<VirtualCurrencyMerchandise> getVirtualCurrencyMerchandiseAdjustments() {
        return virtualCurrencyMerchandiseAdjustments;
    }

    public List<InGameItemMerchandise> getInGameItemMerchandiseAdjustments() {
        return inGameItemMerchandiseAdjustments;
    }

    public MarketKind getMarketKind() {
        return marketKind;
    }

    /**
     * Google's purchase data JSON, as Google Play returned it.
     */
    public String getGooglePurchase() {
        return googlePurchase;
    }

    public String getGoogleSignature() {
        return googleSignature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Purchase that = (Purchase) o;
        // The int quantity is checked first; the object fields follow with a null-tolerant equals.
        if (quantity != that.quantity) return false;
        if (purchaseId != null ? !purchaseId.equals(that.purchaseId) : that.purchaseId != null) return false;
        if (purchasedMerchandise != null ? !purchasedMerchandise.equals(that.purchasedMerchandise) : that.purchasedMerchandise != null)
            return false;
        if (virtualCurrencyMerchandiseAdjustments != null ? !virtualCurrencyMerchandiseAdjustments.equals(that.virtualCurrencyMerchandiseAdjustments) : that.virtualCurrencyMerchandiseAdjustments != null)
            return false;
        if (inGameItemMerchandiseAdjustments != null ? !inGameItemMerchandiseAdjustments.equals(that.inGameItemMerchandiseAdjustments) : that.inGameItemMerchandiseAdjustments != null)
            return false;
        // Market kinds are compared by reference.
        if (marketKind != that.marketKind) return false;
        if (googlePurchase != null ? !googlePurchase.equals(that.googlePurchase) : that.googlePurchase != null)
            return false;
        if (googleSignature != null ? !googleSignature.equals(that.googleSignature) : that.googleSignature != null)
            return false;
        return developerPayload != null ? developerPayload.equals(that.developerPayload) : that.developerPayload == null;
    }

    @Override
    public int hashCode() {
        int result = purchaseId != null ? purchaseId.hashCode() : 0;
        result = 31 * result + (purchasedMerchandise != null ? purchasedMerchandise.hashCode() : 0);
        // The quantity enters the hash as its plain value. Six more fields follow, so purchases
        // that differ only in quantity 1 versus 2 get hashes that differ by 31 to the sixth,
        // wrapped to int.
        result = 31 * result + quantity;
        result = 31 * result + (virtualCurrencyMerchandiseAdjustments != null ? virtualCurrencyMerchandiseAdjustments.hashCode() : 0);
        result = 31 * result + (inGameItemMerchandiseAdjustments != null ? inGameItemMerchandiseAdjustments.hashCode() : 0);
        result = 31 * result + (marketKind != null ? marketKind.hashCode() : 0);
        result = 31 * result + (googlePurchase != null ? googlePurchase.hashCode() : 0);
        result = 31 * result + (googleSignature != null ? googleSignature.hashCode() : 0);
        result = 31 * result + (developerPayload != null ? developerPayload.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only the id, merchandise and quantity are printed; the Google data, signature and
        // payload stay out of the text.
        return "Purchase{purchaseId=" + purchaseId + ", purchasedMerchandise=" + purchasedMerchandise
                + ", quantity=" + quantity + '}';
    }
}
