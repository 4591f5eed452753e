/*
 * Specialises SRMessageBuilder with a SessionAction as the entire payload and SessionEvent as the
 * result.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.SessionEvent;
import com.dormevo.messages.kinds.SessionAction;

/**
 * Builder of SessionEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class SessionEventBuilder
        extends SRMessageBuilder<SessionAction, SessionEvent> {

    public SessionEventBuilder() {
    }

    @Override
    public SessionEventBuilder withPayload(final SessionAction payload) {
        // The parent stores the enum constant; returning this keeps the chain typed as this
        // builder.
        super.withPayload(payload);
        return this;
    }

    @Override
    public SessionEvent build() {
        // Makes a new event on each call from the current fields.
        return new SessionEvent(id, header, payload);
    }
}
