/*
 * Specialises SRMessageBuilder for a PurchaseValidationResult payload and a
 * PurchaseInvalidatedEvent result; PurchaseValidationCompletedEventBuilder takes the same payload
 * type.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.PurchaseInvalidatedEvent;
import com.dormevo.messages.payload.PurchaseValidationResult;

/**
 * Builder of PurchaseInvalidatedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class PurchaseInvalidatedEventBuilder
        extends SRMessageBuilder<PurchaseValidationResult, PurchaseInvalidatedEvent> {

    public PurchaseInvalidatedEventBuilder() {
    }

    @Override
    public PurchaseInvalidatedEventBuilder withPayload(final PurchaseValidationResult payload) {
        // Stores through the parent, then returns this typed as PurchaseInvalidatedEventBuilder so
        // chained calls keep that type.
        super.withPayload(payload);
        return this;
    }

    @Override
    public PurchaseInvalidatedEvent build() {
        // Builds a new event on every call; fields never set go in as they stand.
        return new PurchaseInvalidatedEvent(id, header, payload);
    }
}
