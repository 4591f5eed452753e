/*
 * Specialises SRMessageBuilder for a PurchaseReversalPayload payload and a PurchaseReturnedEvent
 * result, the same payload type as the repudiated-event builder.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.PurchaseReturnedEvent;
import com.dormevo.messages.payload.PurchaseReversalPayload;

/**
 * Builder of PurchaseReturnedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class PurchaseReturnedEventBuilder
        extends SRMessageBuilder<PurchaseReversalPayload, PurchaseReturnedEvent> {

    public PurchaseReturnedEventBuilder() {
    }

    @Override
    public PurchaseReturnedEventBuilder withPayload(final PurchaseReversalPayload payload) {
        // Delegates storage upward and hands back this builder, so chained calls keep its type.
        super.withPayload(payload);
        return this;
    }

    @Override
    public PurchaseReturnedEvent build() {
        // Constructs a fresh event each call.
        return new PurchaseReturnedEvent(id, header, payload);
    }
}
