/*
 * Wraps the list of message builders in a server reply and creates an empty list on demand when
 * none came.
 */
package com.dormevo.messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the server answers to a post: builders of the messages it wants the client to handle.
 * They are builders, not messages, so the client finishes their headers before building them.
 */
public final class SoftTransmissionEnvelope implements Serializable {

    /**
     * The list is stored as given, not copied.
     */
    private List<SRMessageBuilder<?, ?>> messages;

    public SoftTransmissionEnvelope(List<SRMessageBuilder<?, ?>> messages) {
        this.messages = messages;
    }

    /**
     * Never null: a reply without messages gives an empty list.
     */
    public List<SRMessageBuilder<?, ?>> getMessages() {
        if (messages == null) {
            messages = new ArrayList<SRMessageBuilder<?, ?>>();
        }
        return messages;
    }

    /**
     * Reads the field rather than calling getMessages, so it prints null before the first
     * getMessages call and [] after it.
     */
    @Override
    public String toString() {
        return "SoftTransmissionEnvelope{messages=" + messages + '}';
    }
}
