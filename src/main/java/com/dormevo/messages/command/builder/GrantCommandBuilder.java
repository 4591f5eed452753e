/*
 * Holds id, header and a Grant payload through SRMessageBuilder and makes a GrantCommand from them
 * in build().
 */
package com.dormevo.messages.command.builder;

import com.dormevo.api.Grant;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.GrantCommand;

/**
 * Builder of GrantCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class GrantCommandBuilder
        extends SRMessageBuilder<Grant, GrantCommand> {

    public GrantCommandBuilder() {
    }

    @Override
    public GrantCommandBuilder withPayload(final Grant payload) {
        super.withPayload(payload);
        // Returns this with the GrantCommandBuilder type, so chained calls stay on this class.
        return this;
    }

    @Override
    public GrantCommand build() {
        // No check runs; the current fields go straight into the command.
        return new GrantCommand(id, header, payload);
    }
}
