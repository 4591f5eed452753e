/*
 * Typed SRMessageBuilder for LocationInfo payloads whose only overrides are withPayload, which
 * keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.LocationChangedEvent;
import com.dormevo.messages.payload.LocationInfo;

/**
 * Builder of LocationChangedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class LocationChangedEventBuilder
        extends SRMessageBuilder<LocationInfo, LocationChangedEvent> {

    public LocationChangedEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public LocationChangedEventBuilder withPayload(final LocationInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event, and nothing is checked here.
     */
    @Override
    public LocationChangedEvent build() {
        return new LocationChangedEvent(id, header, payload);
    }
}
