/*
 * Event message carrying a SessionDuration payload, with the MessageId, header and payload passed
 * to SRMessage. The two accept methods deliver it to MessageHandler.handle(SessionStopEvent) by
 * double dispatch.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.SessionDuration;

public final class SessionStopEvent
        extends SRMessage<SessionDuration>
        implements SREvent {

    /**
     * The cast fails with ClassCastException for any AnyMessageHandler that is not a
     * MessageHandler.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public SessionStopEvent() {}

    public SessionStopEvent(
      final MessageId id,
      final SRMessageHeader header,
      final SessionDuration payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
