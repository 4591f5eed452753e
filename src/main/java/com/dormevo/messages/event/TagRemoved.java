/*
 * Event message wrapping a UserTag, the same payload type as TagAdded, so the class alone marks
 * the tag as removed. Both accept methods reach MessageHandler.handle(TagRemoved).
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.UserTag;

public final class TagRemoved
        extends SRMessage<UserTag>
        implements SREvent {

    /**
     * A handler that is not a MessageHandler makes this cast throw ClassCastException.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public TagRemoved() {}

    public TagRemoved(
      final MessageId id,
      final SRMessageHeader header,
      final UserTag payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
