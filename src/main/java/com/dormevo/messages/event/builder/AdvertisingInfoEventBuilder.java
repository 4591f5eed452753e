/*
 * Typed SRMessageBuilder for AdvertisingInfo payloads whose only overrides are withPayload, which
 * keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.AdvertisingInfoEvent;
import com.dormevo.messages.payload.AdvertisingInfo;

/**
 * Builder of AdvertisingInfoEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class AdvertisingInfoEventBuilder
        extends SRMessageBuilder<AdvertisingInfo, AdvertisingInfoEvent> {

    public AdvertisingInfoEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public AdvertisingInfoEventBuilder withPayload(final AdvertisingInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event, and nothing is checked here.
     */
    @Override
    public AdvertisingInfoEvent build() {
        return new AdvertisingInfoEvent(id, header, payload);
    }
}
