/*
 * SRMessage event holding a PurchaseValidatedPayload that sends itself to its own MessageHandler
 * overload through either accept method. Its payload type differs from the
 * PurchaseValidationResult used by the failure and completion events.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PurchaseValidatedPayload;

/**
 * Event from the server that a purchase is valid; the payload holds its purchase data and
 * signature.
 */
public final class PurchaseValidatedEvent
        extends SRMessage<PurchaseValidatedPayload>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(PurchaseValidatedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public PurchaseValidatedEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public PurchaseValidatedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final PurchaseValidatedPayload payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects handle(PurchaseValidatedEvent)
     * at compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
