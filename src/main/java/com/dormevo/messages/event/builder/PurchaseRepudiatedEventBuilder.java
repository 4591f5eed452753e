/*
 * Specialises SRMessageBuilder for a PurchaseReversalPayload payload and a PurchaseRepudiatedEvent
 * result; the returned-event and return-command builders use the same payload type.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.PurchaseRepudiatedEvent;
import com.dormevo.messages.payload.PurchaseReversalPayload;

/**
 * Builder of PurchaseRepudiatedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class PurchaseRepudiatedEventBuilder
        extends SRMessageBuilder<PurchaseReversalPayload, PurchaseRepudiatedEvent> {

    public PurchaseRepudiatedEventBuilder() {
    }

    @Override
    public PurchaseRepudiatedEventBuilder withPayload(final PurchaseReversalPayload payload) {
        // The parent keeps the payload; this override only narrows the type returned.
        super.withPayload(payload);
        return this;
    }

    @Override
    public PurchaseRepudiatedEvent build() {
        // A new event per call, from the current fields.
        return new PurchaseRepudiatedEvent(id, header, payload);
    }
}
