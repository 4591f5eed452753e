/*
 * Wraps one transmission date and compares, hashes and prints it.
 */
package com.dormevo.messages;

import java.io.Serializable;
import java.util.Date;

/**
 * When a message was handed to the transport.
 */
public final class TransmissionInfo implements Serializable {

    /**
     * May be null; equals then matches only another null date.
     */
    private Date transmittedAt;

    public TransmissionInfo(Date transmittedAt) {
        this.transmittedAt = transmittedAt;
    }

    /**
     * Date.equals compares milliseconds, so two infos with the same getTime are equal even when
     * their Date objects are separate.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransmissionInfo that = (TransmissionInfo) o;

        return transmittedAt != null ? transmittedAt.equals(that.transmittedAt) : that.transmittedAt == null;
    }

    @Override
    public int hashCode() {
        return transmittedAt != null ? transmittedAt.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TransmissionInfo{transmittedAt=" + transmittedAt + '}';
    }
}
