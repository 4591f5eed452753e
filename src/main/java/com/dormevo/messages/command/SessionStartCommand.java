/*
 * Command message carrying a BatchScraperPayload, built either empty or from a MessageId, header
 * and payload handed to SRMessage. Handlers receive it by double dispatch: accept calls
 * handle(this), which resolves to MessageHandler.handle(SessionStartCommand).
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.BatchScraperPayload;
import com.dormevo.messages.payload.MessageId;

public final class SessionStartCommand
        extends SRMessage<BatchScraperPayload>
        implements SRCommand {

    /**
     * The cast lets a caller holding only an AnyMessageHandler dispatch; a handler that is not a
     * MessageHandler throws ClassCastException.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public SessionStartCommand() {}

    public SessionStartCommand(
      final MessageId id,
      final SRMessageHeader header,
      final BatchScraperPayload payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
