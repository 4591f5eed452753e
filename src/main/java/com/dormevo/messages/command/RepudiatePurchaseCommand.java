/*
 * Wraps a PurchaseReversalPayload in an SRMessage and passes itself to the handler's
 * handle(RepudiatePurchaseCommand) overload, so the receiver reaches reversal-specific code
 * without inspecting the message type.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PurchaseReversalPayload;

/**
 * Command from the server that a purchase was repudiated; its currency is taken back.
 */
public final class RepudiatePurchaseCommand
        extends SRMessage<PurchaseReversalPayload>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(RepudiatePurchaseCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public RepudiatePurchaseCommand() {}

    public RepudiatePurchaseCommand(
      final MessageId id,
      final SRMessageHeader header,
      final PurchaseReversalPayload payload) {
        // Forwards everything to SRMessage and performs no validation of its own.
        super(id, header, payload);
    }

    /**
     * Overload for callers typed as MessageHandler; unlike the AnyMessageHandler version it cannot
     * fail on a cast.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
