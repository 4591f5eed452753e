/*
 * Typed SRMessageBuilder for DecreaseReceiptPayload whose only overrides are withPayload, which
 * keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.payload.DecreaseReceiptPayload;

/**
 * Builder of CurrencyDecreaseCompletedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class CurrencyDecreaseCompletedEventBuilder
        extends SRMessageBuilder<DecreaseReceiptPayload, CurrencyDecreaseCompletedEvent> {

    public CurrencyDecreaseCompletedEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public CurrencyDecreaseCompletedEventBuilder withPayload(final DecreaseReceiptPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event from the current id, header and payload, with no checks here.
     */
    @Override
    public CurrencyDecreaseCompletedEvent build() {
        return new CurrencyDecreaseCompletedEvent(id, header, payload);
    }
}
