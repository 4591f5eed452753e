/*
 * Specialises SRMessageBuilder for a PurchaseReversalPayload payload and a ReturnPurchaseCommand
 * result; the returned and repudiated event builders take the same payload type.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.ReturnPurchaseCommand;
import com.dormevo.messages.payload.PurchaseReversalPayload;

/**
 * Builder of ReturnPurchaseCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class ReturnPurchaseCommandBuilder
        extends SRMessageBuilder<PurchaseReversalPayload, ReturnPurchaseCommand> {

    public ReturnPurchaseCommandBuilder() {
    }

    @Override
    public ReturnPurchaseCommandBuilder withPayload(final PurchaseReversalPayload payload) {
        // Narrows the return type so chained calls stay on this builder.
        super.withPayload(payload);
        return this;
    }

    @Override
    public ReturnPurchaseCommand build() {
        // Each call yields a new command from the current fields.
        return new ReturnPurchaseCommand(id, header, payload);
    }
}
