/*
 * Holds a BalanceQueriedPayload in an SRMessage and hands itself to handle(BalanceQueriedEvent) on
 * a MessageHandler, reached directly or through a cast from AnyMessageHandler.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.BalanceQueriedPayload;
import com.dormevo.messages.payload.MessageId;

/**
 * Event answering a QueryBalanceCommand with the stored balance.
 */
public final class BalanceQueriedEvent
        extends SRMessage<BalanceQueriedPayload>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(BalanceQueriedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public BalanceQueriedEvent() {}

    public BalanceQueriedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final BalanceQueriedPayload payload) {
        // The payload is passed on unchanged; this constructor does not check it against any
        // earlier query.
        super(id, header, payload);
    }

    /**
     * Callers typed as MessageHandler land here without the cast that can throw
     * ClassCastException.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
