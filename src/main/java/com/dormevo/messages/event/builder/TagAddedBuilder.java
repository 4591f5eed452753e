/*
 * Specialises SRMessageBuilder for a UserTag payload and a TagAdded result; TagRemovedBuilder
 * takes the same payload type.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.payload.UserTag;

/**
 * Builder of TagAdded: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class TagAddedBuilder
        extends SRMessageBuilder<UserTag, TagAdded> {

    public TagAddedBuilder() {
    }

    @Override
    public TagAddedBuilder withPayload(final UserTag payload) {
        // A covariant override, so chains stay on this builder.
        super.withPayload(payload);
        return this;
    }

    @Override
    public TagAdded build() {
        // Makes a new TagAdded each call from the current fields.
        return new TagAdded(id, header, payload);
    }
}
