/*
 * Records one position fix as latitude, longitude, accuracy and time, set once by the constructor.
 * Equality and hash cover all four fields, with the floating values compared through
 * Double.compare and Float.compare.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.Date;

/**
 * Where the device was last located.
 */
public final class LocationInfo implements Serializable {

    private double latitude;
    private double longitude;
    /** Radius in meters. */
    private float accuracy;
    /** When the fix was taken. */
    private Date time;

    /**
     * There are no range checks: latitude and longitude outside ±90 and ±180, a negative accuracy
     * or a null time are stored as given.
     */
    public LocationInfo(double latitude, double longitude, float accuracy, Date time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public Date getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationInfo that = (LocationInfo) o;

        // Double.compare and Float.compare count NaN as equal to NaN and tell 0.0 from -0.0. This
        // matches the valueOf(...).hashCode() terms below, so equal fixes always hash alike.
        if (Double.compare(latitude, that.latitude) != 0) return false;
        if (Double.compare(longitude, that.longitude) != 0) return false;
        if (Float.compare(accuracy, that.accuracy) != 0) return false;
        // Date.equals compares the millisecond instant, so two fixes at the same moment match even
        // when their Date objects differ.
        return time != null ? time.equals(that.time) : that.time == null;
    }

    @Override
    public int hashCode() {
        int result = Double.valueOf(latitude).hashCode();
        result = 31 * result + Double.valueOf(longitude).hashCode();
        result = 31 * result + Float.valueOf(accuracy).hashCode();
        result = 31 * result + (time != null ? time.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", time=" + time +
                '}';
    }
}
