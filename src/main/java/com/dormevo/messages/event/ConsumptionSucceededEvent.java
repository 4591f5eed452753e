/*
 * Carries the consumed purchase's GooglePurchasePayload in an SRMessage and routes itself to
 * handle(ConsumptionSucceededEvent); the same payload type appears in ConsumptionFailedEvent, so
 * handlers tell the outcomes apart by overload alone.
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
 * Event reporting that a Google Play purchase was consumed.
 */
public final class ConsumptionSucceededEvent
        extends SRMessage<GooglePurchasePayload>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(ConsumptionSucceededEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Leaves id, header and payload to SRMessage's no-argument constructor.
     */
    public ConsumptionSucceededEvent() {}

    public ConsumptionSucceededEvent(
      final MessageId id,
      final SRMessageHeader header,
      final GooglePurchasePayload payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        // Overload binding uses the static type of this and happens at compile time.
        handler.handle(this);
    }
}
