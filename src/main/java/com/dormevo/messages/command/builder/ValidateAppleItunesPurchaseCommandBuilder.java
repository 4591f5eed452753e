/*
 * Collects id, header and receipt text through SRMessageBuilder and makes a
 * ValidateAppleItunesPurchaseCommand from them in build().
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.ValidateAppleItunesPurchaseCommand;

/**
 * Builder of ValidateAppleItunesPurchaseCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class ValidateAppleItunesPurchaseCommandBuilder
        extends SRMessageBuilder<String, ValidateAppleItunesPurchaseCommand> {

    public ValidateAppleItunesPurchaseCommandBuilder() {
    }

    @Override
    public ValidateAppleItunesPurchaseCommandBuilder withPayload(final String payload) {
        super.withPayload(payload);
        // Typed as this builder, so a chain can keep going on it.
        return this;
    }

    @Override
    public ValidateAppleItunesPurchaseCommand build() {
        // The receipt text is passed on unexamined; empty or null text is not caught here.
        return new ValidateAppleItunesPurchaseCommand(id, header, payload);
    }
}
