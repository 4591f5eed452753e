/*
 * Typed SRMessageBuilder for PaymentWallViewInfo payloads whose only overrides are withPayload,
 * which keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.payload.PaymentWallViewInfo;

/**
 * Builder of PaymentWallViewedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class PaymentWallViewedEventBuilder
        extends SRMessageBuilder<PaymentWallViewInfo, PaymentWallViewedEvent> {

    public PaymentWallViewedEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public PaymentWallViewedEventBuilder withPayload(final PaymentWallViewInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event from the current fields, with no checks here.
     */
    @Override
    public PaymentWallViewedEvent build() {
        return new PaymentWallViewedEvent(id, header, payload);
    }
}
