/*
 * Keeps id, header and a HashMap of payment wall packages in SRMessageBuilder's fields and builds
 * an InstallNewPaymentWallsCommand from them.
 */
package com.dormevo.messages.command.builder;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;

import java.util.HashMap;

/**
 * Builder of InstallNewPaymentWallsCommand: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class InstallNewPaymentWallsCommandBuilder
        extends SRMessageBuilder<HashMap<String, PaymentWallPackage>, InstallNewPaymentWallsCommand> {

    public InstallNewPaymentWallsCommandBuilder() {
    }

    @Override
    public InstallNewPaymentWallsCommandBuilder withPayload(final HashMap<String, PaymentWallPackage> payload) {
        super.withPayload(payload);
        // Returned under this class's type, so a chain keeps this builder's methods.
        return this;
    }

    @Override
    public InstallNewPaymentWallsCommand build() {
        // The map held now goes into the command; build() checks neither its entries nor its keys.
        return new InstallNewPaymentWallsCommand(id, header, payload);
    }
}
