/*
 * Typed SRMessageBuilder for GrantRedeemedPayload whose only overrides are withPayload, which
 * keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.GrantRedeemedEvent;
import com.dormevo.messages.payload.GrantRedeemedPayload;

/**
 * Builder of GrantRedeemedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class GrantRedeemedEventBuilder
        extends SRMessageBuilder<GrantRedeemedPayload, GrantRedeemedEvent> {

    public GrantRedeemedEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public GrantRedeemedEventBuilder withPayload(final GrantRedeemedPayload payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event, and nothing is checked here.
     */
    @Override
    public GrantRedeemedEvent build() {
        return new GrantRedeemedEvent(id, header, payload);
    }
}
