/*
 * Event message whose payload is a LocationInfo, stored through the SRMessage constructor together
 * with its MessageId and header. Either accept overload ends in
 * MessageHandler.handle(LocationChangedEvent), chosen at compile time from the type of this.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.LocationInfo;
import com.dormevo.messages.payload.MessageId;

public final class LocationChangedEvent
        extends SRMessage<LocationInfo>
        implements SREvent {

    /**
     * Throws ClassCastException when the handler does not also implement MessageHandler.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public LocationChangedEvent() {}

    public LocationChangedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final LocationInfo payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
