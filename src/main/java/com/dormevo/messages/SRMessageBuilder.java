/*
 * Adds a payload to a base builder of id and header. Each with-method is redeclared to return this
 * type, so a chain keeps access to the payload.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.MessageId;

import java.io.Serializable;

/**
 * Builder of one message type: keeps the payload beside the id and header of its base.
 * Concrete builders override withPayload with their own return type and build the message from
 * id, header and payload. What they build is always an SRMessage, so a builder of unknown type
 * still builds an SRMessage<?>.
 */
public abstract class SRMessageBuilder<PAYLOAD extends Serializable, MESSAGE extends SRMessage<?>>
        extends SRBaseMessageBuilder<PAYLOAD, MESSAGE> {

    /**
     * Protected so that subclasses can read it when building; it stays null until withPayload is
     * called.
     */
    protected PAYLOAD payload;

    protected SRMessageBuilder() {
    }

    public PAYLOAD getPayload() {
        return payload;
    }

    /**
     * Replaces any earlier payload; a null argument clears it.
     */
    @Override
    public SRMessageBuilder<PAYLOAD, MESSAGE> withPayload(final PAYLOAD payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Delegates to the base, then returns this as SRMessageBuilder, so getPayload and getId stay
     * reachable in a chain.
     */
    @Override
    public SRMessageBuilder<PAYLOAD, MESSAGE> withHeader(final SRMessageHeader header) {
        super.withHeader(header);
        return this;
    }

    @Override
    public SRMessageBuilder<PAYLOAD, MESSAGE> withId(final MessageId id) {
        super.withId(id);
        return this;
    }

    @Override
    public SRMessageBuilder<PAYLOAD, MESSAGE> withIdIfNull(final MessageId id) {
        super.withIdIfNull(id);
        return this;
    }

    /**
     * Reads the id field inherited from the base builder.
     */
    public MessageId getId() {
        return id;
    }
}
