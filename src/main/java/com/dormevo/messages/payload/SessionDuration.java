/*
 * Pairs a session's start and stop times as a value. equals and hashCode compare both Dates, with
 * null allowed in either, so two durations match only when both instants are equal.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.Date;

/**
 * When a session started and when it stopped.
 */
public final class SessionDuration implements Serializable {

    private Date startTime;
    private Date stopTime;

    /**
     * Stores the Date objects as given, and the getters return those same objects, so they are
     * shared with the caller.
     */
    public SessionDuration(final Date startTime, final Date stopTime) {
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getStopTime() {
        return stopTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SessionDuration that = (SessionDuration) o;

        // Date.equals compares the millisecond instants, not the object identity.
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) return false;
        return stopTime != null ? stopTime.equals(that.stopTime) : that.stopTime == null;
    }

    @Override
    public int hashCode() {
        int result = startTime != null ? startTime.hashCode() : 0;
        result = 31 * result + (stopTime != null ? stopTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SessionDuration{" +
                "startTime=" + startTime +
                ", stopTime=" + stopTime +
                '}';
    }
}
