/*
 * Gathers id, header and an InstallationId through SRMessageBuilder and produces a
 * RetrieveAssignedIdentityCommand from them in build().
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.InstallationId;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.RetrieveAssignedIdentityCommand;

/**
 * Builder of RetrieveAssignedIdentityCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class RetrieveAssignedIdentityCommandBuilder
        extends SRMessageBuilder<InstallationId, RetrieveAssignedIdentityCommand> {

    public RetrieveAssignedIdentityCommandBuilder() {
    }

    @Override
    public RetrieveAssignedIdentityCommandBuilder withPayload(final InstallationId payload) {
        super.withPayload(payload);
        // Returns this under the concrete builder type, so further chained calls resolve here.
        return this;
    }

    @Override
    public RetrieveAssignedIdentityCommand build() {
        // build() adds no check and can be called again to get another command.
        return new RetrieveAssignedIdentityCommand(id, header, payload);
    }
}
