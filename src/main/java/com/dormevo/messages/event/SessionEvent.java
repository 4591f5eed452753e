/*
 * Event message with a SessionAction as its payload; the id, header and payload go straight to
 * SRMessage. Both accept methods hand it to MessageHandler.handle(SessionEvent), the overload
 * picked for this class.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.kinds.SessionAction;
import com.dormevo.messages.payload.MessageId;

public final class SessionEvent
        extends SRMessage<SessionAction>
        implements SREvent {

    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public SessionEvent() {}

    public SessionEvent(
      final MessageId id,
      final SRMessageHeader header,
      final SessionAction payload) {
        super(id, header, payload);
    }

    /**
     * Needs no cast, unlike the AnyMessageHandler overload above, so callers already holding a
     * MessageHandler skip the runtime type check.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
