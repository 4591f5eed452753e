/*
 * Wraps a single profile tag string as a value whose equality and hash follow that string.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

/**
 * One tag added to or removed from a user profile.
 */
public final class UserTag implements Serializable {

    private String tag;

    public UserTag(final String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserTag that = (UserTag) o;

        // Two tags with null strings are equal, and a null tag hashes to 0.
        return tag != null ? tag.equals(that.tag) : that.tag == null;
    }

    @Override
    public int hashCode() {
        return tag != null ? tag.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UserTag{" +
                "tag='" + tag + '\'' +
                '}';
    }
}
