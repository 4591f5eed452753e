/*
 * Collects id, header and a MessageBatchingSettings payload in SRMessageBuilder's fields and turns
 * them into a ConfigureMessageBatchingCommand when build() is called.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.ConfigureMessageBatchingCommand;
import com.dormevo.messages.payload.MessageBatchingSettings;

/**
 * Builder of ConfigureMessageBatchingCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class ConfigureMessageBatchingCommandBuilder
        extends SRMessageBuilder<MessageBatchingSettings, ConfigureMessageBatchingCommand> {

    public ConfigureMessageBatchingCommandBuilder() {
    }

    @Override
    public ConfigureMessageBatchingCommandBuilder withPayload(final MessageBatchingSettings payload) {
        super.withPayload(payload);
        // Returning this as the concrete builder type keeps a call chain on this class rather than
        // on SRMessageBuilder.
        return this;
    }

    @Override
    public ConfigureMessageBatchingCommand build() {
        // The fields are passed as they stand; build() adds no check.
        return new ConfigureMessageBatchingCommand(id, header, payload);
    }
}
