/*
 * Holds the two flush thresholds for batched outgoing messages as a value object. Both fields are
 * set only by the constructors and read through getters, and equals and hashCode compare both, so
 * settings match by value.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * When batched outgoing messages are flushed: after so many messages or so many milliseconds,
 * whichever comes first.
 */
public final class MessageBatchingSettings implements Serializable {

    private int messagesBeforeFlush = 10;
    private long millisBeforeFlush = 5000L;

    /**
     * The defaults: 10 messages or 5 seconds.
     */
    public MessageBatchingSettings() {
    }

    /**
     * Both limits are stored as given, with no range check.
     */
    public MessageBatchingSettings(final int messagesBeforeFlush, final long millisBeforeFlush) {
        this.messagesBeforeFlush = messagesBeforeFlush;
        this.millisBeforeFlush = millisBeforeFlush;
    }

    public int getMessagesBeforeFlush() {
        return messagesBeforeFlush;
    }

    public long getMillisBeforeFlush() {
        return millisBeforeFlush;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageBatchingSettings that = (MessageBatchingSettings) o;

        if (messagesBeforeFlush != that.messagesBeforeFlush) return false;
        return millisBeforeFlush == that.millisBeforeFlush;
    }

    @Override
    public int hashCode() {
        int result = messagesBeforeFlush;
        // Folds the long into an int by XOR of its high and low halves. For the defaults, 31 * 10
        // + 5000 gives 5310.
        result = 31 * result + (int) (millisBeforeFlush ^ (millisBeforeFlush >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MessageBatchingSettings{" +
                "messagesBeforeFlush=" + messagesBeforeFlush +
                ", millisBeforeFlush=" + millisBeforeFlush +
                '}';
    }
}
