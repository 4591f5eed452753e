/*
 * Stores a time window as two texts and a UTC flag, with value equality and hashing over all
 * three. It does not evaluate the window itself.
 */
package com.dormevo.api;

/**
 * Met while the current time lies in [startTime, endTime). Times are "yyyy-MM-dd HH:mm:ss" text,
 * read in UTC when utcTime is set and in the device's time zone otherwise.
 */
public final class PaymentWallTimeWindowCondition extends PaymentWallCondition {
    private String startTime;
    /**
     * The end is exclusive: the window stops just before this instant, so a window ending where
     * the next one starts never overlaps it.
     */
    private String endTime;
    /**
     * False means both texts are read in the device's time zone, so the same texts begin at
     * different moments on devices in different zones.
     */
    private boolean utcTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isUtcTime() {
        return utcTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentWallTimeWindowCondition that = (PaymentWallTimeWindowCondition) o;
        // The flag is compared first, then both texts by a null-tolerant equals.
        if (utcTime != that.utcTime) return false;
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) return false;
        return endTime != null ? endTime.equals(that.endTime) : that.endTime == null;
    }

    @Override
    public int hashCode() {
        int result = startTime != null ? startTime.hashCode() : 0;
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (utcTime ? 1 : 0);
        return result;
    }
}
