/*
 * Base of every message: it holds the id, header and payload that only the constructor sets, and
 * leaves dispatch to each subclass through accept.
 */
package com.dormevo.messages;

import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.payload.MessageId;

/**
 * A message: its id, its header and a typed payload. Each concrete message dispatches itself to
 * the handler overload written for its own class.
 */
public abstract class SRMessage<T> extends SRBaseMessage implements WithSRMessageHeader {

    private MessageId id;
    private SRMessageHeader header;
    private T payload;

    /**
     * Leaves all three fields null.
     */
    protected SRMessage() {
    }

    protected SRMessage(final MessageId id, final SRMessageHeader header, final T payload) {
        this.id = id;
        this.header = header;
        this.payload = payload;
    }

    public MessageId getId() {
        return id;
    }

    @Override
    public SRMessageHeader getHeader() {
        return header;
    }

    public T getPayload() {
        return payload;
    }

    /**
     * Each concrete message implements this.
     */
    public abstract void accept(AnyMessageHandler handler);

    @Override
    public String toString() {
        // Uses the runtime class name, for example GrantCommand{id=..., header=..., payload=null}.
        return getClass().getSimpleName() + "{id=" + id + ", header=" + header + ", payload=" + payload + '}';
    }
}
