/*
 * Gathers id, header and a GooglePurchasePayload through SRMessageBuilder and produces a
 * ConsumeGooglePlayPurchaseCommand from them in build().
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.ConsumeGooglePlayPurchaseCommand;
import com.dormevo.messages.payload.GooglePurchasePayload;

/**
 * Builder of ConsumeGooglePlayPurchaseCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class ConsumeGooglePlayPurchaseCommandBuilder
        extends SRMessageBuilder<GooglePurchasePayload, ConsumeGooglePlayPurchaseCommand> {

    public ConsumeGooglePlayPurchaseCommandBuilder() {
    }

    @Override
    public ConsumeGooglePlayPurchaseCommandBuilder withPayload(final GooglePurchasePayload payload) {
        // SRMessageBuilder handles the payload; the builder it returns is ignored in favour of
        // this, which keeps the narrower type for chaining.
        super.withPayload(payload);
        return this;
    }

    @Override
    public ConsumeGooglePlayPurchaseCommand build() {
        // Each call creates a new command from the fields as they are now.
        return new ConsumeGooglePlayPurchaseCommand(id, header, payload);
    }
}
