/*
 * Typed SRMessageBuilder for CharacterProfileInfo payloads whose only overrides are withPayload,
 * which keeps its own return type, and build().
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.CharacterProfileUpdated;
import com.dormevo.messages.payload.CharacterProfileInfo;

/**
 * Builder of CharacterProfileUpdated: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class CharacterProfileUpdatedBuilder
        extends SRMessageBuilder<CharacterProfileInfo, CharacterProfileUpdated> {

    public CharacterProfileUpdatedBuilder() {
    }

    /**
     * SRMessageBuilder stores the value; returning this builder lets a chain end in build()
     * without a cast.
     */
    @Override
    public CharacterProfileUpdatedBuilder withPayload(final CharacterProfileInfo payload) {
        super.withPayload(payload);
        return this;
    }

    /**
     * Each call makes a new CharacterProfileUpdated from the current fields, with no checks here.
     */
    @Override
    public CharacterProfileUpdated build() {
        return new CharacterProfileUpdated(id, header, payload);
    }
}
