/*
 * SRMessage event holding a SoftTransmissionEnvelope. Either accept method delivers it to
 * handle(SoftTransmissionEnvelopeEvent), the overload distinct from the one for
 * TransmissionEnvelopeEvent.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SoftTransmissionEnvelope;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Event carrying an envelope of message builders.
 */
public final class SoftTransmissionEnvelopeEvent
        extends SRMessage<SoftTransmissionEnvelope>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(SoftTransmissionEnvelopeEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public SoftTransmissionEnvelopeEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public SoftTransmissionEnvelopeEvent(
      final MessageId id,
      final SRMessageHeader header,
      final SoftTransmissionEnvelope payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects
     * handle(SoftTransmissionEnvelopeEvent) at compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
