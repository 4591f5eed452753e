/*
 * Holds one batch, made of an id, a creation date and the built messages; the id and messages have
 * getters, the date does not.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.MessageId;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A batch of built messages sent to the server in one post.
 */
public final class TransmissionEnvelope implements Serializable {

    private MessageId id;
    /**
     * Has no getter; it shows only in toString.
     */
    private Date created;
    private List<SRMessage<?>> messages;

    /**
     * The list is kept by reference.
     */
    public TransmissionEnvelope(MessageId id, Date created, List<SRMessage<?>> messages) {
        this.id = id;
        this.created = created;
        this.messages = messages;
    }

    public MessageId getId() {
        return id;
    }

    public List<SRMessage<?>> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        // Prints every message through its own toString, so a large batch gives a long string.
        return "TransmissionEnvelope{id=" + id + ", created=" + created + ", messages=" + messages + '}';
    }
}
