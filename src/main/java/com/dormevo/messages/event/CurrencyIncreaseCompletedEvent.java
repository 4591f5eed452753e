/*
 * SRMessage event holding an IncreaseReceiptPayload that sends itself to its own MessageHandler
 * overload. CurrencyIncreaseCompletedEventBuilder creates it through the three-argument
 * constructor.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.IncreaseReceiptPayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Event answering an increase (or a raising set-balance) with its receipt and the new
 * balance.
 */
public final class CurrencyIncreaseCompletedEvent
        extends SRMessage<IncreaseReceiptPayload>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(CurrencyIncreaseCompletedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public CurrencyIncreaseCompletedEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public CurrencyIncreaseCompletedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final IncreaseReceiptPayload payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects
     * handle(CurrencyIncreaseCompletedEvent) at compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
