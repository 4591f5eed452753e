/*
 * Value holder for one advertising id string, compared and hashed by that string; it has no
 * getter.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * The advertising id of the user's device.
 */
public final class AdvertisingInfo implements Serializable {

    private String advertisingId;

    public AdvertisingInfo(final String advertisingId) {
        this.advertisingId = advertisingId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() test rejects null and any other class before the cast.
        if (o == null || getClass() != o.getClass()) return false;

        AdvertisingInfo that = (AdvertisingInfo) o;

        return advertisingId != null ? advertisingId.equals(that.advertisingId) : that.advertisingId == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, in line with equals, which counts two null ids as equal.
        return advertisingId != null ? advertisingId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AdvertisingInfo{" +
                "advertisingId='" + advertisingId + '\'' +
                '}';
    }
}
