/*
 * Binds a GooglePurchasePayload to a consume command and dispatches it to
 * MessageHandler.handle(ConsumeGooglePlayPurchaseCommand).
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Command to consume a Google Play purchase.
 */
public final class ConsumeGooglePlayPurchaseCommand
        extends SRMessage<GooglePurchasePayload>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(ConsumeGooglePlayPurchaseCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Creates a command with a null id, header and payload, so getPayload then returns null.
     */
    public ConsumeGooglePlayPurchaseCommand() {}

    /**
     * Stores the id, header and payload through SRMessage as given.
     */
    public ConsumeGooglePlayPurchaseCommand(
      final MessageId id,
      final SRMessageHeader header,
      final GooglePurchasePayload payload) {
        super(id, header, payload);
    }

    /**
     * When called with a MessageHandler-typed argument, this overload is chosen at compile time,
     * so there is no cast and no ClassCastException.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
