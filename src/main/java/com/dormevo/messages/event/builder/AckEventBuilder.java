/*
 * Typed SRMessageBuilder whose only overrides are withPayload, which keeps its own return type,
 * and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.AckEvent;
import com.dormevo.messages.payload.MessageId;

/**
 * Builder of AckEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class AckEventBuilder
        extends SRMessageBuilder<MessageId, AckEvent> {

    public AckEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder keeps chains typed.
     */
    @Override
    public AckEventBuilder withPayload(final MessageId payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event, and nothing is checked here.
     */
    @Override
    public AckEvent build() {
        return new AckEvent(id, header, payload);
    }
}
