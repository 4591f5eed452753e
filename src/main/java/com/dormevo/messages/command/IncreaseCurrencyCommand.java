/*
 * Binds an IntegerAmount payload to an increase command and dispatches it to
 * MessageHandler.handle(IncreaseCurrencyCommand).
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.IntegerAmount;
import com.dormevo.messages.payload.MessageId;

/**
 * Command to add an amount of one currency to the user's wallet. The payload also carries the
 * increase reason.
 */
public final class IncreaseCurrencyCommand
        extends SRMessage<IntegerAmount>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(IncreaseCurrencyCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Creates a command with a null id, header and payload.
     */
    public IncreaseCurrencyCommand() {}

    /**
     * Takes the same IntegerAmount payload type as DecreaseCurrencyCommand; the message class, not
     * the payload, picks the handler overload.
     */
    public IncreaseCurrencyCommand(
      final MessageId id,
      final SRMessageHeader header,
      final IntegerAmount payload) {
        super(id, header, payload);
    }

    /**
     * A MessageHandler-typed argument reaches this overload directly and skips the cast in
     * accept(AnyMessageHandler).
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
