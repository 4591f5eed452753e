/*
 * Carries the receipt text as an SRMessage payload and passes itself to the handler's
 * handle(ValidateAppleItunesPurchaseCommand) overload; no parsing or checking of the receipt
 * happens in this class.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Command to validate an iTunes receipt, given as text.
 */
public final class ValidateAppleItunesPurchaseCommand
        extends SRMessage<String>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(ValidateAppleItunesPurchaseCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public ValidateAppleItunesPurchaseCommand() {}

    public ValidateAppleItunesPurchaseCommand(
      final MessageId id,
      final SRMessageHeader header,
      final String payload) {
        // Id, header and receipt go to SRMessage unchanged.
        super(id, header, payload);
    }

    /**
     * Direct path for a caller typed as MessageHandler; it avoids the cast and the
     * ClassCastException that cast can raise.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
