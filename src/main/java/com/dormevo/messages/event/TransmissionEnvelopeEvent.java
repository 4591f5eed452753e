/*
 * SRMessage event holding a TransmissionEnvelope. Either accept method delivers it to
 * handle(TransmissionEnvelopeEvent), the overload distinct from the one for
 * SoftTransmissionEnvelopeEvent.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.TransmissionEnvelope;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Event carrying a batch of messages sent as one.
 */
public final class TransmissionEnvelopeEvent
        extends SRMessage<TransmissionEnvelope>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(TransmissionEnvelopeEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public TransmissionEnvelopeEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public TransmissionEnvelopeEvent(
      final MessageId id,
      final SRMessageHeader header,
      final TransmissionEnvelope payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects
     * handle(TransmissionEnvelopeEvent) at compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
