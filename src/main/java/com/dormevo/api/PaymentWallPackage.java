/*
 * Groups a set of payment walls and a set of ads with an id, a priority and the conditions for
 * using the package. Fields have no setters and are filled from outside. Equality and hashing
 * cover all five fields; the text form shows only the id and priority.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.Set;

/**
 * A package of payment walls and the ads that point at them. Among the packages whose conditions
 * hold, the one with the lowest priority value is used.
 */
public final class PaymentWallPackage implements Serializable {
    private String paymentWallPackageId;
    /**
     * Lower values win: if packages with priority 1 and 5 are both usable, the one with 1 is used.
     */
    private int priority;
    /**
     * May hold null elements, since a condition that could not be read comes back as null.
     */
    private Set<PaymentWallCondition> conditions;
    private Set<PaymentWall> paymentWalls;
    /**
     * Ads refer to walls by package id and wall key rather than holding them.
     */
    private Set<PaymentWallAd> paymentWallAds;

    public String getPaymentWallPackageId() {
        return paymentWallPackageId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Null or empty when the package is always usable.
     */
    public Set<PaymentWallCondition> getConditions() {
        return conditions;
    }

    public Set<PaymentWall> getPaymentWalls() {
        return paymentWalls;
    }

    public Set<PaymentWallAd> getPaymentWallAds() {
        return paymentWallAds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentWallPackage that = (PaymentWallPackage) o;
        // Sets compare by content, so element order never matters here.
        if (priority != that.priority) return false;
        if (paymentWallPackageId != null ? !paymentWallPackageId.equals(that.paymentWallPackageId) : that.paymentWallPackageId != null)
            return false;
        if (conditions != null ? !conditions.equals(that.conditions) : that.conditions != null) return false;
        if (paymentWalls != null ? !paymentWalls.equals(that.paymentWalls) : that.paymentWalls != null) return false;
        return paymentWallAds != null ? paymentWallAds.equals(that.paymentWallAds) : that.paymentWallAds == null;
    }

    @Override
    public int hashCode() {
        int result = paymentWallPackageId != null ? paymentWallPackageId.hashCode() : 0;
        // The priority enters the hash as its plain int value.
        result = 31 * result + priority;
        result = 31 * result + (conditions != null ? conditions.hashCode() : 0);
        result = 31 * result + (paymentWalls != null ? paymentWalls.hashCode() : 0);
        result = 31 * result + (paymentWallAds != null ? paymentWallAds.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PaymentWallPackage{paymentWallPackageId=" + paymentWallPackageId + ", priority=" + priority + '}';
    }
}
