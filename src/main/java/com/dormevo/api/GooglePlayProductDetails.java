/*
 * Holds one product's store listing as Google Play reports it: identifier, type, display price,
 * title, description, currency code and the price in micros. Instances are built either empty or
 * fully through the seven-argument constructor, and there are no setters. Equality covers every
 * field.
 */
package com.dormevo.api;

import java.io.Serializable;

/**
 * A product as Google Play's getSkuDetails describes it. The price is display text; the amount is
 * in micros, millionths of the currency unit (990000 is 0.99).
 */
public final class GooglePlayProductDetails implements Serializable {
    private String productId;
    private String type;
    private String price;
    private String title;
    private String description;
    private String priceCurrencyCode;
    /**
     * Divide by 1,000,000 for the amount in currency units. A long is used because amounts pass
     * the int limit quickly: 4,990,000,000 micros, which is 4990.00, would not fit in an int.
     */
    private long priceAmountMicros;

    /**
     * Leaves every text null and the amount 0. With no setters, only reflection or deserialization
     * can fill such an instance.
     */
    public GooglePlayProductDetails() {
    }

    public GooglePlayProductDetails(String productId, String type, String price, String title,
                                    String description, String priceCurrencyCode, long priceAmountMicros) {
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GooglePlayProductDetails that = (GooglePlayProductDetails) o;
        // The primitive amount is compared first with !=, then each text by a null-tolerant
        // equals, so two nulls count as equal.
        if (priceAmountMicros != that.priceAmountMicros) return false;
        if (productId != null ? !productId.equals(that.productId) : that.productId != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null) return false;
        return priceCurrencyCode != null ? priceCurrencyCode.equals(that.priceCurrencyCode) : that.priceCurrencyCode == null;
    }

    @Override
    public int hashCode() {
        int result = productId != null ? productId.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (priceCurrencyCode != null ? priceCurrencyCode.hashCode() : 0);
        // Folds the 64-bit amount into 32 bits by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (priceAmountMicros ^ (priceAmountMicros >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // The description is left out of the text form, though equals and hashCode use it.
        return "GooglePlayProductDetails{productId=" + productId + ", type=" + type + ", price=" + price
                + ", title=" + title + ", priceCurrencyCode=" + priceCurrencyCode
                + ", priceAmountMicros=" + priceAmountMicros + '}';
    }
}
