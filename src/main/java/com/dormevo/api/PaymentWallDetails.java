/*
 * Joins a payment wall with two slot-keyed maps of Google Play product details, and gives index
 * access to the wall's slots in display order. The constructor copies the wall's slot set into a
 * list and sorts it once; later lookups read that list or the maps. The maps are kept as given,
 * not copied.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A payment wall with the Google Play details of each slot's product and, for slots that name
 * one, of its original-price product. Slots are indexed in display order.
 */
public final class PaymentWallDetails implements Serializable {
    private final PaymentWall paymentWall;
    private final Map<PaymentWallSlot, GooglePlayProductDetails> playDetails;
    private final Map<PaymentWallSlot, GooglePlayProductDetails> originalPlayDetails;
    /**
     * Derived from paymentWall, so equals and hashCode leave it out.
     */
    private final List<PaymentWallSlot> slots;

    public PaymentWallDetails(PaymentWall paymentWall,
                              Map<PaymentWallSlot, GooglePlayProductDetails> playDetails,
                              Map<PaymentWallSlot, GooglePlayProductDetails> originalPlayDetails) {
        this.paymentWall = paymentWall;
        this.playDetails = playDetails;
        this.originalPlayDetails = originalPlayDetails;
        // Throws NullPointerException if the wall's slot set is null, because the ArrayList copy
        // constructor needs a collection.
        this.slots = new ArrayList<PaymentWallSlot>(paymentWall.getPaymentWallSlots());
        // Sorts ascending by display position: slots at positions 2, 0 and 1 become indexes 0, 1
        // and 2, holding positions 0, 1 and 2. Equal positions keep the set's iteration order,
        // because Collections.sort is stable.
        Collections.sort(this.slots, Comparator.comparingInt(PaymentWallSlot::getDisplayPosition));
    }

    public int getPaymentWallSlotCount() {
        return slots.size();
    }

    /**
     * The slot at the given index of the display order.
     */
    public PaymentWallSlot getPaymentWallSlot(int index) {
        // Valid indexes run from 0 to the slot count less one; any other index throws
        // IndexOutOfBoundsException.
        return slots.get(index);
    }

    /**
     * Details of the slot's product, or null for a slot not on this wall.
     */
    public GooglePlayProductDetails getPlayDetails(PaymentWallSlot slot) {
        // Lookup uses PaymentWallSlot equality over every field, so an equal copy of a slot finds
        // the same entry.
        return playDetails.get(slot);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentWallDetails that = (PaymentWallDetails) o;
        // The sorted list is not compared, since it follows from the wall.
        if (paymentWall != null ? !paymentWall.equals(that.paymentWall) : that.paymentWall != null) return false;
        if (playDetails != null ? !playDetails.equals(that.playDetails) : that.playDetails != null) return false;
        return originalPlayDetails != null ? originalPlayDetails.equals(that.originalPlayDetails) : that.originalPlayDetails == null;
    }

    @Override
    public int hashCode() {
        int result = paymentWall != null ? paymentWall.hashCode() : 0;
        result = 31 * result + (playDetails != null ? playDetails.hashCode() : 0);
        result = 31 * result + (originalPlayDetails != null ? originalPlayDetails.hashCode() : 0);
        return result;
    }
}
