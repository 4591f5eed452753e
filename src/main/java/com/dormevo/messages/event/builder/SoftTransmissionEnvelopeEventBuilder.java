/*
 * Specialises SRMessageBuilder with a SoftTransmissionEnvelope payload and a
 * SoftTransmissionEnvelopeEvent result; TransmissionEnvelopeEventBuilder does the same for
 * TransmissionEnvelope.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SoftTransmissionEnvelope;
import com.dormevo.messages.event.SoftTransmissionEnvelopeEvent;

/**
 * Builder of SoftTransmissionEnvelopeEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class SoftTransmissionEnvelopeEventBuilder
        extends SRMessageBuilder<SoftTransmissionEnvelope, SoftTransmissionEnvelopeEvent> {

    public SoftTransmissionEnvelopeEventBuilder() {
    }

    @Override
    public SoftTransmissionEnvelopeEventBuilder withPayload(final SoftTransmissionEnvelope payload) {
        // The parent keeps the envelope; returning this keeps the subclass type for chaining.
        super.withPayload(payload);
        return this;
    }

    @Override
    public SoftTransmissionEnvelopeEvent build() {
        // Each call wraps the current envelope in a new event.
        return new SoftTransmissionEnvelopeEvent(id, header, payload);
    }
}
