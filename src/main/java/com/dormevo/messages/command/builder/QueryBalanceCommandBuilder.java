/*
 * Keeps id, header and a QueryBalancePayload in SRMessageBuilder's fields and turns them into a
 * QueryBalanceCommand in build().
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.QueryBalanceCommand;
import com.dormevo.messages.payload.QueryBalancePayload;

/**
 * Builder of QueryBalanceCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class QueryBalanceCommandBuilder
        extends SRMessageBuilder<QueryBalancePayload, QueryBalanceCommand> {

    public QueryBalanceCommandBuilder() {
    }

    @Override
    public QueryBalanceCommandBuilder withPayload(final QueryBalancePayload payload) {
        // Leaves storage to SRMessageBuilder; its return value is dropped so the concrete builder
        // can be returned.
        super.withPayload(payload);
        return this;
    }

    @Override
    public QueryBalanceCommand build() {
        // Each call yields a new command.
        return new QueryBalanceCommand(id, header, payload);
    }
}
