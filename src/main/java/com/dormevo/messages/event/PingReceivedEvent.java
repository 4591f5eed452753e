/*
 * SRMessage event whose payload is itself a MessageId, the same type as the event's own id. Either
 * accept method routes it to its own MessageHandler overload.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Event answering a ping; the payload is the ping's message id.
 */
public final class PingReceivedEvent
        extends SRMessage<MessageId>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(PingReceivedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public PingReceivedEvent() {}

    /**
     * The first and third arguments are both MessageId, so swapping them still compiles. The
     * event's own id goes first and the payload third.
     */
    public PingReceivedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final MessageId payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects handle(PingReceivedEvent) at
     * compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
