/*
 * Typed SRMessageBuilder for a String payload whose only overrides are withPayload, which keeps
 * its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;

/**
 * Builder of EcosystemPaymentMethodViewedEvent: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class EcosystemPaymentMethodViewedEventBuilder
        extends SRMessageBuilder<String, EcosystemPaymentMethodViewedEvent> {

    public EcosystemPaymentMethodViewedEventBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public EcosystemPaymentMethodViewedEventBuilder withPayload(final String payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new event; an unset or empty String reaches the event unchanged.
     */
    @Override
    public EcosystemPaymentMethodViewedEvent build() {
        return new EcosystemPaymentMethodViewedEvent(id, header, payload);
    }
}
