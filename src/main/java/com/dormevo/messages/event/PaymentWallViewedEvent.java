/*
 * SRMessage event holding a PaymentWallViewInfo that sends itself to its own MessageHandler
 * overload. PaymentWallViewedEventBuilder creates it through the three-argument constructor.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.PaymentWallViewInfo;

/**
 * Event reporting that a payment wall was shown.
 */
public final class PaymentWallViewedEvent
        extends SRMessage<PaymentWallViewInfo>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(PaymentWallViewedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public PaymentWallViewedEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public PaymentWallViewedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final PaymentWallViewInfo payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects handle(PaymentWallViewedEvent)
     * at compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
