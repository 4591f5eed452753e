/*
 * Wraps the GooglePurchasePayload of the purchase concerned in an SRMessage and dispatches to
 * handle(ConsumptionFailedEvent); it shares its payload type with ConsumptionSucceededEvent, so
 * only the event class tells failure from success.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Event reporting that consuming a Google Play purchase failed.
 */
public final class ConsumptionFailedEvent
        extends SRMessage<GooglePurchasePayload>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(ConsumptionFailedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public ConsumptionFailedEvent() {}

    public ConsumptionFailedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final GooglePurchasePayload payload) {
        // No failure reason is stored: the payload is the only content besides id and header.
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        // A null handler throws NullPointerException.
        handler.handle(this);
    }
}
