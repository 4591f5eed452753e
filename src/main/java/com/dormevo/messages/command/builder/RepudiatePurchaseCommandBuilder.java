/*
 * Holds id, header and a PurchaseReversalPayload through SRMessageBuilder and turns them into a
 * RepudiatePurchaseCommand when build() runs.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.RepudiatePurchaseCommand;
import com.dormevo.messages.payload.PurchaseReversalPayload;

/**
 * Builder of RepudiatePurchaseCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class RepudiatePurchaseCommandBuilder
        extends SRMessageBuilder<PurchaseReversalPayload, RepudiatePurchaseCommand> {

    public RepudiatePurchaseCommandBuilder() {
    }

    @Override
    public RepudiatePurchaseCommandBuilder withPayload(final PurchaseReversalPayload payload) {
        // SRMessageBuilder takes the payload; its return value is ignored so this method can
        // return the narrower type.
        super.withPayload(payload);
        return this;
    }

    @Override
    public RepudiatePurchaseCommand build() {
        // The current field values pass through unchecked.
        return new RepudiatePurchaseCommand(id, header, payload);
    }
}
