/*
 * Typed SRMessageBuilder for IncreaseReceiptPayload whose only overrides are withPayload, which
 * keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.payload.IncreaseReceiptPayload;

/**
 * Builder of CurrencyIncreaseCompletedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class CurrencyIncreaseCompletedEventBuilder
        extends SRMessageBuilder<IncreaseReceiptPayload, CurrencyIncreaseCompletedEvent> {

    public CurrencyIncreaseCompletedEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public CurrencyIncreaseCompletedEventBuilder withPayload(final IncreaseReceiptPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event from the current id, header and payload, with no checks here.
     */
    @Override
    public CurrencyIncreaseCompletedEvent build() {
        return new CurrencyIncreaseCompletedEvent(id, header, payload);
    }
}
