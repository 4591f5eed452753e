/*
 * SRMessage event whose payload is a plain String, sending itself to its own MessageHandler
 * overload. EcosystemPaymentMethodViewedEventBuilder creates it through the three-argument
 * constructor.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Event reporting that the store's own payment screen was shown; the payload is the payment wall
 * package id.
 */
public final class EcosystemPaymentMethodViewedEvent
        extends SRMessage<String>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(EcosystemPaymentMethodViewedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public EcosystemPaymentMethodViewedEvent() {}

    /**
     * Forwards id, header and the String to SRMessage; an empty or null String is passed on
     * unchanged.
     */
    public EcosystemPaymentMethodViewedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final String payload) {
        super(id, header, payload);
    }

    /**
     * The static type of `this` picks handle(EcosystemPaymentMethodViewedEvent) at compile time,
     * so no cast is needed.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
