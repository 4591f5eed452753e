/*
 * SRMessage event holding a PurchaseValidationResult. PurchaseValidationCompletedEvent carries the
 * same payload type, so only the class decides which handle overload receives it.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PurchaseValidationResult;

/**
 * Event from the server that a purchase failed validation, with the outcome.
 */
public final class PurchaseInvalidatedEvent
        extends SRMessage<PurchaseValidationResult>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(PurchaseInvalidatedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public PurchaseInvalidatedEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public PurchaseInvalidatedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final PurchaseValidationResult payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects
     * handle(PurchaseInvalidatedEvent) at compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
