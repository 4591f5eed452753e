/*
 * Collects id, header and a text payload through SRMessageBuilder and makes a ReconcileCommand of
 * them in build().
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.ReconcileCommand;

/**
 * Builder of ReconcileCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class ReconcileCommandBuilder
        extends SRMessageBuilder<String, ReconcileCommand> {

    public ReconcileCommandBuilder() {
    }

    @Override
    public ReconcileCommandBuilder withPayload(final String payload) {
        super.withPayload(payload);
        // Typed as ReconcileCommandBuilder, so chaining stays on this class.
        return this;
    }

    @Override
    public ReconcileCommand build() {
        // No validation runs before construction.
        return new ReconcileCommand(id, header, payload);
    }
}
