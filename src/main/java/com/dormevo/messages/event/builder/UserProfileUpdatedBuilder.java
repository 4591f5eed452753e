/*
 * Specialises SRMessageBuilder for a UserProfileInfo payload and a UserProfileUpdated result; id
 * and header come from the parent.
 */
package com.dormevo.messages.event.builder;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.event.UserProfileUpdated;
import com.dormevo.messages.payload.UserProfileInfo;

/**
 * Builder of UserProfileUpdated: build() makes one from the id, header and payload set here.
 * It is Serializable, so it can travel as an Intent extra.
 */
public final class UserProfileUpdatedBuilder
        extends SRMessageBuilder<UserProfileInfo, UserProfileUpdated> {

    public UserProfileUpdatedBuilder() {
    }

    @Override
    public UserProfileUpdatedBuilder withPayload(final UserProfileInfo payload) {
        // Narrows the return type so the chain stays on this builder.
        super.withPayload(payload);
        return this;
    }

    @Override
    public UserProfileUpdated build() {
        // Makes a new event per call from the current fields.
        return new UserProfileUpdated(id, header, payload);
    }
}
