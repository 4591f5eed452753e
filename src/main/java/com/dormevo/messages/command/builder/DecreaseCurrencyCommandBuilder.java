/*
 * Collects the parts of a DecreaseCurrencyCommand; withReason and withItemName each swap the
 * payload for a new IntegerAmount that copies every field except the one they set. Both read the
 * current payload, so they work in either order, while a later withPayload call discards what they
 * set.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.api.WalletDecreaseReason;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.DecreaseCurrencyCommand;
import com.dormevo.messages.payload.IntegerAmount;

/**
 * Builder of DecreaseCurrencyCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class DecreaseCurrencyCommandBuilder
        extends SRMessageBuilder<IntegerAmount, DecreaseCurrencyCommand> {

    public DecreaseCurrencyCommandBuilder() {
    }

    @Override
    public DecreaseCurrencyCommandBuilder withPayload(final IntegerAmount payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Puts the reason into the payload; call after withPayload.
     */
    public DecreaseCurrencyCommandBuilder withReason(final WalletDecreaseReason reason) {
        // Example: amount 50, reference r1, item sword; withReason(x) keeps 50, r1, the increase
        // reason and sword, and sets the decrease reason to x. A null payload throws
        // NullPointerException here.
        payload = new IntegerAmount(payload.getAmount(), payload.getReferenceCode(),
                payload.getIncreaseReason(), reason, payload.getItemName());
        return this;
    }

    /**
     * Puts the name of the item bought with the currency into the payload (null for a plain
     * decrease); call after withPayload.
     */
    public DecreaseCurrencyCommandBuilder withItemName(final String itemName) {
        // Copies the amount, the reference and both reasons, so a reason set earlier survives this
        // call.
        payload = new IntegerAmount(payload.getAmount(), payload.getReferenceCode(),
                payload.getIncreaseReason(), payload.getDecreaseReason(), itemName);
        return this;
    }

    @Override
    public DecreaseCurrencyCommand build() {
        // The payload is passed with whatever reason and item name the earlier calls left in it.
        return new DecreaseCurrencyCommand(id, header, payload);
    }
}
