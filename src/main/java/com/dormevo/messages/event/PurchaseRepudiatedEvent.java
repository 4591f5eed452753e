/*
 * SRMessage event holding a PurchaseReversalPayload, the same payload type that
 * PurchaseReturnedEvent and ReturnPurchaseCommand use. Its class alone picks the handle overload
 * that receives it.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PurchaseReversalPayload;

/**
 * Event reporting that a repudiated purchase was taken back.
 */
public final class PurchaseRepudiatedEvent
        extends SRMessage<PurchaseReversalPayload>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(PurchaseRepudiatedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public PurchaseRepudiatedEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public PurchaseRepudiatedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final PurchaseReversalPayload payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects handle(PurchaseRepudiatedEvent)
     * at compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
