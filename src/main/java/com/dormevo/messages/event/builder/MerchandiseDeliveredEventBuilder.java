/*
 * Typed SRMessageBuilder for Purchase payloads whose only overrides are withPayload, which keeps
 * its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.api.Purchase;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.MerchandiseDeliveredEvent;

/**
 * Builder of MerchandiseDeliveredEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class MerchandiseDeliveredEventBuilder
        extends SRMessageBuilder<Purchase, MerchandiseDeliveredEvent> {

    public MerchandiseDeliveredEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public MerchandiseDeliveredEventBuilder withPayload(final Purchase payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event, and nothing is checked here.
     */
    @Override
    public MerchandiseDeliveredEvent build() {
        return new MerchandiseDeliveredEvent(id, header, payload);
    }
}
