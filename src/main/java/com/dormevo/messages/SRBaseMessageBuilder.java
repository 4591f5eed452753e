/*
 * Base for fluent builders that gather a header and a message id before a subclass-specific
 * payload turns them into a message in build. Each setter returns the same builder so calls can
 * chain. The class is Serializable, so a builder that is partly filled in can be stored with its
 * header and id.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.MessageId;

import java.io.Serializable;

public abstract class SRBaseMessageBuilder<PAYLOAD extends Serializable, MESSAGE extends SRBaseMessage> implements WithSRMessageHeader, Serializable {

    protected SRMessageHeader header;
    protected MessageId id;

    protected SRBaseMessageBuilder() {
    }

    @Override
    public SRMessageHeader getHeader() {
        return header;
    }

    /**
     * Subclasses take the payload type here, and build then combines it with the header and id
     * already collected.
     */
    public abstract SRBaseMessageBuilder<PAYLOAD, MESSAGE> withPayload(PAYLOAD payload);

    public SRBaseMessageBuilder<PAYLOAD, MESSAGE> withHeader(SRMessageHeader header) {
        this.header = header;
        return this;
    }
    
    public SRBaseMessageBuilder<PAYLOAD, MESSAGE> withId(MessageId id) {
        this.id = id;
        return this;
    }

    /**
     * Sets the id only when none was given yet, so an earlier withId call wins: after
     * withId(a).withIdIfNull(b), the id stays a.
     */
    public SRBaseMessageBuilder<PAYLOAD, MESSAGE> withIdIfNull(MessageId id) {
        if (this.id == null) {
            this.id = id;
        }
        return this;
    }

    public abstract MESSAGE build();

}
