/*
 * SRMessage event whose payload is a Purchase and which sends itself to its own MessageHandler
 * overload. MerchandiseDeliveredEventBuilder creates it through the three-argument constructor.
 */
package com.dormevo.messages.event;

import com.dormevo.api.Purchase;
import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Event reporting that a purchase's merchandise was delivered.
 */
public final class MerchandiseDeliveredEvent
        extends SRMessage<Purchase>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(MerchandiseDeliveredEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public MerchandiseDeliveredEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public MerchandiseDeliveredEvent(
      final MessageId id,
      final SRMessageHeader header,
      final Purchase payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects
     * handle(MerchandiseDeliveredEvent) at compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
