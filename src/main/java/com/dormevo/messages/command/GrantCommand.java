/*
 * Binds a Grant payload to a command type and dispatches it to
 * MessageHandler.handle(GrantCommand).
 */
package com.dormevo.messages.command;

import com.dormevo.api.Grant;
import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Command from the server carrying the user's grant, or null when there is none.
 */
public final class GrantCommand
        extends SRMessage<Grant>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(GrantCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Leaves the id, header and payload null.
     */
    public GrantCommand() {}

    /**
     * Accepts a null payload and stores it unchanged, so getPayload() can return null.
     */
    public GrantCommand(
      final MessageId id,
      final SRMessageHeader header,
      final Grant payload) {
        super(id, header, payload);
    }

    /**
     * With a MessageHandler-typed argument this overload applies directly and no cast is made.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
