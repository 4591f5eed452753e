/*
 * Specialises SRMessageBuilder for a MessageId payload and a PingReceivedEvent result; id and
 * header are set through the inherited methods.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.PingReceivedEvent;
import com.dormevo.messages.payload.MessageId;

/**
 * Builder of PingReceivedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class PingReceivedEventBuilder
        extends SRMessageBuilder<MessageId, PingReceivedEvent> {

    public PingReceivedEventBuilder() {
    }

    @Override
    public PingReceivedEventBuilder withPayload(final MessageId payload) {
        // Returns this with the narrower type, so a chain stays on this builder.
        super.withPayload(payload);
        return this;
    }

    @Override
    public PingReceivedEvent build() {
        // Each call constructs a fresh event from the fields as they stand at that moment.
        return new PingReceivedEvent(id, header, payload);
    }
}
