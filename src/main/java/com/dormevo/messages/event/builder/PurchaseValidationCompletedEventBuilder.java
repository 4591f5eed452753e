/*
 * Specialises SRMessageBuilder for a PurchaseValidationResult payload and a
 * PurchaseValidationCompletedEvent result. PurchaseInvalidatedEventBuilder takes the same payload
 * type, so one result object type-checks for either builder.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.payload.PurchaseValidationResult;

/**
 * Builder of PurchaseValidationCompletedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class PurchaseValidationCompletedEventBuilder
        extends SRMessageBuilder<PurchaseValidationResult, PurchaseValidationCompletedEvent> {

    public PurchaseValidationCompletedEventBuilder() {
    }

    @Override
    public PurchaseValidationCompletedEventBuilder withPayload(final PurchaseValidationResult payload) {
        // The parent stores the payload; the covariant return keeps chaining on this type.
        super.withPayload(payload);
        return this;
    }

    @Override
    public PurchaseValidationCompletedEvent build() {
        // Each call makes a fresh event.
        return new PurchaseValidationCompletedEvent(id, header, payload);
    }
}
