/*
 * Event message whose payload is a UserProfileInfo, stored with its MessageId and header via the
 * SRMessage constructor. Either accept overload delivers it to
 * MessageHandler.handle(UserProfileUpdated) through double dispatch.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.UserProfileInfo;

public final class UserProfileUpdated
        extends SRMessage<UserProfileInfo>
        implements SREvent {

    /**
     * Handlers that are not a MessageHandler fail this cast with ClassCastException.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public UserProfileUpdated() {}

    public UserProfileUpdated(
      final MessageId id,
      final SRMessageHeader header,
      final UserProfileInfo payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
