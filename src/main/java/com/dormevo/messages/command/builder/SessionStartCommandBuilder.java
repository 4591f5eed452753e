/*
 * Keeps id, header and a BatchScraperPayload in SRMessageBuilder's fields and makes a
 * SessionStartCommand from them in build().
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.payload.BatchScraperPayload;

/**
 * Builder of SessionStartCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class SessionStartCommandBuilder
        extends SRMessageBuilder<BatchScraperPayload, SessionStartCommand> {

    public SessionStartCommandBuilder() {
    }

    @Override
    public SessionStartCommandBuilder withPayload(final BatchScraperPayload payload) {
        // SRMessageBuilder does the storing; the result of that call is dropped in favour of this.
        super.withPayload(payload);
        return this;
    }

    @Override
    public SessionStartCommand build() {
        // No check runs before construction.
        return new SessionStartCommand(id, header, payload);
    }
}
