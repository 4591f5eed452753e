/*
 * SRMessage event holding a GrantRedeemedPayload that sends itself to its own MessageHandler
 * overload. GrantRedeemedEventBuilder creates it through the three-argument constructor.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.GrantRedeemedPayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Event reporting that the user's grant was redeemed.
 */
public final class GrantRedeemedEvent
        extends SRMessage<GrantRedeemedPayload>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(GrantRedeemedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public GrantRedeemedEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public GrantRedeemedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final GrantRedeemedPayload payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects handle(GrantRedeemedEvent) at
     * compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
