/*
 * Event message wrapping a UserTag; TagRemoved uses the same payload type, so this class itself is
 * what tells handlers a tag was added. Both accept methods reach MessageHandler.handle(TagAdded).
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.UserTag;

public final class TagAdded
        extends SRMessage<UserTag>
        implements SREvent {

    /**
     * Casts the handler, throwing ClassCastException if it is not a MessageHandler.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public TagAdded() {}

    public TagAdded(
      final MessageId id,
      final SRMessageHeader header,
      final UserTag payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
