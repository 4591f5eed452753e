/*
 * Stores id, header and an IntegerAmount through SRMessageBuilder and builds a
 * SetCurrencyBalanceCommand from them; unlike the increase and decrease builders, it has no step
 * that edits the amount after withPayload.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.SetCurrencyBalanceCommand;
import com.dormevo.messages.payload.IntegerAmount;

/**
 * Builder of SetCurrencyBalanceCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class SetCurrencyBalanceCommandBuilder
        extends SRMessageBuilder<IntegerAmount, SetCurrencyBalanceCommand> {

    public SetCurrencyBalanceCommandBuilder() {
    }

    @Override
    public SetCurrencyBalanceCommandBuilder withPayload(final IntegerAmount payload) {
        super.withPayload(payload);
        return this;
    }

    @Override
    public SetCurrencyBalanceCommand build() {
        // The payload goes in exactly as it was given to withPayload.
        return new SetCurrencyBalanceCommand(id, header, payload);
    }
}
