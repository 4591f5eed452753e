/*
 * Carries a map of payment wall packages as its SRMessage payload and routes itself to a handler:
 * both accept overloads end in handle(this), so the handler method for this exact type runs
 * without any type test on the receiving side.
 */
package com.dormevo.messages.command;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

import java.util.HashMap;

/**
 * Command from the server carrying payment wall packages keyed by name; "default" must be
 * among them.
 */
public final class InstallNewPaymentWallsCommand
        extends SRMessage<HashMap<String, PaymentWallPackage>>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(InstallNewPaymentWallsCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Leaves id, header and payload as SRMessage's no-argument constructor sets them.
     */
    public InstallNewPaymentWallsCommand() {}

    public InstallNewPaymentWallsCommand(
      final MessageId id,
      final SRMessageHeader header,
      final HashMap<String, PaymentWallPackage> payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        // A null handler throws NullPointerException here.
        handler.handle(this);
    }
}
