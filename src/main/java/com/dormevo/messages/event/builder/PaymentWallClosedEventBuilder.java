/*
 * Typed SRMessageBuilder for PaymentWallCloseInfo payloads whose only overrides are withPayload,
 * which keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.PaymentWallClosedEvent;
import com.dormevo.messages.payload.PaymentWallCloseInfo;

/**
 * Builder of PaymentWallClosedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class PaymentWallClosedEventBuilder
        extends SRMessageBuilder<PaymentWallCloseInfo, PaymentWallClosedEvent> {

    public PaymentWallClosedEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public PaymentWallClosedEventBuilder withPayload(final PaymentWallCloseInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event from the current fields, with no checks here.
     */
    @Override
    public PaymentWallClosedEvent build() {
        return new PaymentWallClosedEvent(id, header, payload);
    }
}
