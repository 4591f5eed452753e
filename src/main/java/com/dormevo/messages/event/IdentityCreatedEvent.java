/*
 * SRMessage event holding an AssignedIdentity that sends itself to its own MessageHandler
 * overload. IdentityCreatedEventBuilder creates it through the three-argument constructor.
 */
package com.dormevo.messages.event;

import com.dormevo.messages.AssignedIdentity;
import com.dormevo.messages.SREvent;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * Event carrying the identity assigned to this installation.
 */
public final class IdentityCreatedEvent
        extends SRMessage<AssignedIdentity>
        implements SREvent {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(IdentityCreatedEvent) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    /**
     * Sets nothing itself; the SRMessage no-argument constructor decides the starting id, header
     * and payload.
     */
    public IdentityCreatedEvent() {}

    /**
     * Forwards all three values to SRMessage as given, with no checks of its own.
     */
    public IdentityCreatedEvent(
      final MessageId id,
      final SRMessageHeader header,
      final AssignedIdentity payload) {
        super(id, header, payload);
    }

    /**
     * No cast is needed, because the static type of `this` selects handle(IdentityCreatedEvent) at
     * compile time.
     */
    public final void accept(final MessageHandler handler) {
        handler.handle(this);
    }
}
