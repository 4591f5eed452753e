/*
 * Typed SRMessageBuilder for GooglePurchasePayload; ConsumptionFailedEventBuilder takes the same
 * payload type, so the choice of builder alone decides which event results.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.ConsumptionSucceededEvent;
import com.dormevo.messages.payload.GooglePurchasePayload;

/**
 * Builder of ConsumptionSucceededEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class ConsumptionSucceededEventBuilder
        extends SRMessageBuilder<GooglePurchasePayload, ConsumptionSucceededEvent> {

    public ConsumptionSucceededEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder keeps chains typed.
     */
    @Override
    public ConsumptionSucceededEventBuilder withPayload(final GooglePurchasePayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event from the current fields, with no checks here.
     */
    @Override
    public ConsumptionSucceededEvent build() {
        return new ConsumptionSucceededEvent(id, header, payload);
    }
}
