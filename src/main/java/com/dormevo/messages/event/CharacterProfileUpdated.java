/*
 * Event message carrying a CharacterProfileInfo payload, with id, header and payload passed to
 * SRMessage. Both accept methods route it to MessageHandler.handle(CharacterProfileUpdated); the
 * no-argument constructor passes nothing to SRMessage.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.CharacterProfileInfo;
import com.dormevo.messages.payload.MessageId;

public final class CharacterProfileUpdated
        extends SRMessage<CharacterProfileInfo>
        implements SREvent {

    /**
     * The handler is cast to MessageHandler, so any other AnyMessageHandler throws
     * ClassCastException here.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public CharacterProfileUpdated() {}

    public CharacterProfileUpdated(
      final MessageId id,
      final SRMessageHeader header,
      final CharacterProfileInfo payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
