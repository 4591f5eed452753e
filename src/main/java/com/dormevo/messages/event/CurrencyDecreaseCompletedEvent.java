/*
 * Holds a DecreaseReceiptPayload in an SRMessage and passes itself to the handler's
 * handle(CurrencyDecreaseCompletedEvent) overload through either accept method, the
 * AnyMessageHandler one casting first.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.DecreaseReceiptPayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Event answering a decrease (or a lowering set-balance) with its receipt and the new
 * balance.
 */
public final class CurrencyDecreaseCompletedEvent
        extends SRMessage<DecreaseReceiptPayload>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(CurrencyDecreaseCompletedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public CurrencyDecreaseCompletedEvent() {}

    public CurrencyDecreaseCompletedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final DecreaseReceiptPayload payload) {
        // The receipt is handed to SRMessage as given; this class neither computes nor checks the
        // new balance.
        super(id, header, payload);
    }

    /**
     * Taking a MessageHandler directly avoids the ClassCastException the other overload can throw.
     */
    public final void accept(final MessageHandler handler) {
        // A null handler throws NullPointerException.
        handler.handle(this);
    }
}
