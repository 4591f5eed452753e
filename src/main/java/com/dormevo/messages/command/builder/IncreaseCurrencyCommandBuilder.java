/*
 * Collects the parts of an IncreaseCurrencyCommand; withReason replaces the payload with a new
 * IntegerAmount that copies the amount, reference code, decrease reason and item name and sets
 * only the increase reason, so a later withPayload call discards it.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.IncreaseCurrencyCommand;
import com.dormevo.messages.payload.IntegerAmount;

/**
 * Builder of IncreaseCurrencyCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class IncreaseCurrencyCommandBuilder
        extends SRMessageBuilder<IntegerAmount, IncreaseCurrencyCommand> {

    public IncreaseCurrencyCommandBuilder() {
    }

    @Override
    public IncreaseCurrencyCommandBuilder withPayload(final IntegerAmount payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Puts the reason into the payload; call after withPayload.
     */
    public IncreaseCurrencyCommandBuilder withReason(final WalletIncreaseReason reason) {
        // Example: amount 100 and reference r2 with withReason(y) give amount 100, r2, increase
        // reason y, and the other fields unchanged. A null payload throws NullPointerException.
        payload = new IntegerAmount(payload.getAmount(), payload.getReferenceCode(), reason,
                payload.getDecreaseReason(), payload.getItemName());
        return this;
    }

    @Override
    public IncreaseCurrencyCommand build() {
        return new IncreaseCurrencyCommand(id, header, payload);
    }
}
