/*
 * Specialises SRMessageBuilder for a SessionDuration payload and a SessionStopEvent result; id and
 * header are inherited.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.SessionStopEvent;
import com.dormevo.messages.payload.SessionDuration;

/**
 * Builder of SessionStopEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class SessionStopEventBuilder
        extends SRMessageBuilder<SessionDuration, SessionStopEvent> {

    public SessionStopEventBuilder() {
    }

    @Override
    public SessionStopEventBuilder withPayload(final SessionDuration payload) {
        // Stores through the parent and returns this builder for further chained setters.
        super.withPayload(payload);
        return this;
    }

    @Override
    public SessionStopEvent build() {
        // Builds a separate event per call.
        return new SessionStopEvent(id, header, payload);
    }
}
