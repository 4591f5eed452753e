/*
 * Carries an InstallationId as its SRMessage payload and routes itself to
 * handle(RetrieveAssignedIdentityCommand) on a MessageHandler, either directly or after casting an
 * AnyMessageHandler.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.InstallationId;
import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Command asking for the identity assigned to an installation.
 */
public final class RetrieveAssignedIdentityCommand
        extends SRMessage<InstallationId>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(RetrieveAssignedIdentityCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Leaves id, header and payload as SRMessage's no-argument constructor leaves them.
     */
    public RetrieveAssignedIdentityCommand() {}

    public RetrieveAssignedIdentityCommand(
      final MessageId id,
      final SRMessageHeader header,
      final InstallationId payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        // The overload is selected at compile time from the static type of this; passing null as
        // the handler ends in NullPointerException.
        handler.handle(this);
    }
}
