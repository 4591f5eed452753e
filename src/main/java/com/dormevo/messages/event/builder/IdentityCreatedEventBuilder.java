/*
 * Typed SRMessageBuilder for AssignedIdentity payloads whose only overrides are withPayload, which
 * keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.AssignedIdentity;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.IdentityCreatedEvent;

/**
 * Builder of IdentityCreatedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class IdentityCreatedEventBuilder
        extends SRMessageBuilder<AssignedIdentity, IdentityCreatedEvent> {

    public IdentityCreatedEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public IdentityCreatedEventBuilder withPayload(final AssignedIdentity payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event, and nothing is checked here.
     */
    @Override
    public IdentityCreatedEvent build() {
        return new IdentityCreatedEvent(id, header, payload);
    }
}
