/*
 * Holds id, header and a GooglePurchasePayload in SRMessageBuilder's fields and turns them into a
 * ValidateGooglePlayPurchaseCommand in build().
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.payload.GooglePurchasePayload;

/**
 * Builder of ValidateGooglePlayPurchaseCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class ValidateGooglePlayPurchaseCommandBuilder
        extends SRMessageBuilder<GooglePurchasePayload, ValidateGooglePlayPurchaseCommand> {

    public ValidateGooglePlayPurchaseCommandBuilder() {
    }

    @Override
    public ValidateGooglePlayPurchaseCommandBuilder withPayload(final GooglePurchasePayload payload) {
        // The parent keeps the payload; the builder it returns is ignored so the concrete type is
        // returned.
        super.withPayload(payload);
        return this;
    }

    @Override
    public ValidateGooglePlayPurchaseCommand build() {
        // Every call creates a new command from the fields as they stand, without checks.
        return new ValidateGooglePlayPurchaseCommand(id, header, payload);
    }
}
