/*
 * Pairs a sequence number with a timestamp, both boxed values that may be null, and compares,
 * hashes and prints the two together.
 */
package com.dormevo.messages;

import java.io.Serializable;
import java.util.Date;

/**
 * Position of a message in the device's own order: a sequence number that only grows, and the
 * time the number was taken.
 */
public final class DeviceSequence implements Serializable {

    /**
     * This is a boxed Long, so it can be null; getSequence returns it as stored.
     */
    private Long sequence;
    /**
     * Has no getter, yet it counts in equals, hashCode and toString.
     */
    private Date timestamp;

    public DeviceSequence(Long sequence, Date timestamp) {
        this.sequence = sequence;
        this.timestamp = timestamp;
    }

    public Long getSequence() {
        return sequence;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceSequence that = (DeviceSequence) o;

        if (sequence != null ? !sequence.equals(that.sequence) : that.sequence != null) return false;
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;
    }

    @Override
    public int hashCode() {
        // For example, sequence 5 with a null timestamp gives 31*5+0 = 155, since Long.hashCode of
        // 5 is 5.
        int result = sequence != null ? sequence.hashCode() : 0;
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceSequence{sequence=" + sequence + ", timestamp=" + timestamp + '}';
    }
}
