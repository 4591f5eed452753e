/*
 * Specialises SRMessageBuilder for a UserTag payload and a TagRemoved result, with the same
 * payload type as TagAddedBuilder.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.payload.UserTag;

/**
 * Builder of TagRemoved: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class TagRemovedBuilder
        extends SRMessageBuilder<UserTag, TagRemoved> {

    public TagRemovedBuilder() {
    }

    @Override
    public TagRemovedBuilder withPayload(final UserTag payload) {
        // The parent stores the tag; this returns the narrower builder type.
        super.withPayload(payload);
        return this;
    }

    @Override
    public TagRemoved build() {
        // Constructs a new TagRemoved per call.
        return new TagRemoved(id, header, payload);
    }
}
