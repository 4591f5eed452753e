/*
 * Specialises SRMessageBuilder for a PurchaseValidatedPayload payload and a PurchaseValidatedEvent
 * result; the id and header setters are inherited.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.PurchaseValidatedEvent;
import com.dormevo.messages.payload.PurchaseValidatedPayload;

/**
 * Builder of PurchaseValidatedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class PurchaseValidatedEventBuilder
        extends SRMessageBuilder<PurchaseValidatedPayload, PurchaseValidatedEvent> {

    public PurchaseValidatedEventBuilder() {
    }

    @Override
    public PurchaseValidatedEventBuilder withPayload(final PurchaseValidatedPayload payload) {
        // Returning this with the subclass type lets the payload call sit anywhere in a chain.
        super.withPayload(payload);
        return this;
    }

    @Override
    public PurchaseValidatedEvent build() {
        // Reads the three fields at call time into a new event.
        return new PurchaseValidatedEvent(id, header, payload);
    }
}
