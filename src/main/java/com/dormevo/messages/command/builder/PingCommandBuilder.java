/*
 * Stores id, header and a text payload through SRMessageBuilder and builds a PingCommand from
 * them.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.PingCommand;

/**
 * Builder of PingCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class PingCommandBuilder
        extends SRMessageBuilder<String, PingCommand> {

    public PingCommandBuilder() {
    }

    @Override
    public PingCommandBuilder withPayload(final String payload) {
        super.withPayload(payload);
        return this;
    }

    @Override
    public PingCommand build() {
        // build() runs no checks; the current field values go into the new command.
        return new PingCommand(id, header, payload);
    }
}
