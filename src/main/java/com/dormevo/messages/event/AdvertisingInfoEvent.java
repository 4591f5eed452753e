/*
 * Wraps an AdvertisingInfo payload in an SRMessage and routes itself to the handler's
 * handle(AdvertisingInfoEvent) overload, with a cast on the AnyMessageHandler path and a direct
 * call on the MessageHandler path.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.AdvertisingInfo;
import com.dormevo.messages.payload.MessageId;

/**
 * Event reporting the user's advertising id.
 */
public final class AdvertisingInfoEvent
        extends SRMessage<AdvertisingInfo>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(AdvertisingInfoEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * SRMessage's no-argument constructor decides the initial id, header and payload.
     */
    public AdvertisingInfoEvent() {}

    public AdvertisingInfoEvent(
      final MessageId id,
      final SRMessageHeader header,
      final AdvertisingInfo payload) {
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        // The static type of this fixes which handle overload is called.
        handler.handle(this);
    }
}
