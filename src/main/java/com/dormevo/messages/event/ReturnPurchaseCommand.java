/*
 * SRMessage that implements SRCommand rather than SREvent, yet carries the same
 * PurchaseReversalPayload as PurchaseReturnedEvent. It dispatches to its own MessageHandler
 * overload in the same way as the events.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PurchaseReversalPayload;

/**
 * Command from the server that a purchase was returned; its currency is taken back.
 */
public final class ReturnPurchaseCommand
        extends SRMessage<PurchaseReversalPayload>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(ReturnPurchaseCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public ReturnPurchaseCommand() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public ReturnPurchaseCommand(
      final MessageId id,
      final SRMessageHeader header,
      final PurchaseReversalPayload payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects handle(ReturnPurchaseCommand)
     * at compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
