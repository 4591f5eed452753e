/*
 * Specialises SRMessageBuilder for a TransmissionEnvelope payload and a TransmissionEnvelopeEvent
 * result; the id and header setters come from the parent.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.TransmissionEnvelope;
import com.dormevo.messages.event.TransmissionEnvelopeEvent;

/**
 * Builder of TransmissionEnvelopeEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class TransmissionEnvelopeEventBuilder
        extends SRMessageBuilder<TransmissionEnvelope, TransmissionEnvelopeEvent> {

    public TransmissionEnvelopeEventBuilder() {
    }

    @Override
    public TransmissionEnvelopeEventBuilder withPayload(final TransmissionEnvelope payload) {
        // Stores the envelope through the parent and returns this, so chained calls keep this
        // builder's type.
        super.withPayload(payload);
        return this;
    }

    @Override
    public TransmissionEnvelopeEvent build() {
        // Each call wraps the current envelope in a new event.
        return new TransmissionEnvelopeEvent(id, header, payload);
    }
}
