/*
 * Binds a MessageBatchingSettings payload to a command type and dispatches it to
 * MessageHandler.handle(ConfigureMessageBatchingCommand).
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageBatchingSettings;
import com.dormevo.messages.payload.MessageId;

/**
 * Command from the server that replaces the message batching settings.
 */
public final class ConfigureMessageBatchingCommand
        extends SRMessage<MessageBatchingSettings>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(ConfigureMessageBatchingCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Creates a command whose id, header and payload are all null.
     */
    public ConfigureMessageBatchingCommand() {}

    /**
     * Passes the three values unchanged to SRMessage, which stores them without checks.
     */
    public ConfigureMessageBatchingCommand(
      final MessageId id,
      final SRMessageHeader header,
      final MessageBatchingSettings payload) {
        super(id, header, payload);
    }

    /**
     * An argument typed as MessageHandler reaches this overload at compile time and needs no cast,
     * so no ClassCastException can occur here.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
