/*
 * Typed SRMessageBuilder for BalanceQueriedPayload whose only overrides are withPayload, which
 * keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.BalanceQueriedEvent;
import com.dormevo.messages.payload.BalanceQueriedPayload;

/**
 * Builder of BalanceQueriedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class BalanceQueriedEventBuilder
        extends SRMessageBuilder<BalanceQueriedPayload, BalanceQueriedEvent> {

    public BalanceQueriedEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public BalanceQueriedEventBuilder withPayload(final BalanceQueriedPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event from the current fields, with no checks here.
     */
    @Override
    public BalanceQueriedEvent build() {
        return new BalanceQueriedEvent(id, header, payload);
    }
}
