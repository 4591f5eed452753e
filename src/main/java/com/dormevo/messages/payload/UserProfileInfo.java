/*
 * Holds the profile fields reported to the server as a value set once in the constructor. equals
 * and hashCode cover all four fields, treating a null gender or birthday as a value that matches
 * only another null.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.Gender;

import java.io.Serializable;
import java.util.Date;

/**
 * Snapshot of the user profile fields that are reported to the server.
 */
public final class UserProfileInfo implements Serializable {

    private Gender gender;
    private Date birthday;
    private boolean registered;
    private boolean disabled;

    public UserProfileInfo(final Gender gender,
            final Date birthday,
            final boolean registered,
            final boolean disabled) {
        this.gender = gender;
        // Stores the Date as given; getBirthday returns that same object.
        this.birthday = birthday;
        this.registered = registered;
        this.disabled = disabled;
    }

    public Gender getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserProfileInfo that = (UserProfileInfo) o;

        // The object fields are compared first, null-safely, and then the two flags.
        if (gender != null ? !gender.equals(that.gender) : that.gender != null) return false;
        if (birthday != null ? !birthday.equals(that.birthday) : that.birthday != null) return false;
        if (registered != that.registered) return false;
        return disabled == that.disabled;
    }

    @Override
    public int hashCode() {
        int result = gender != null ? gender.hashCode() : 0;
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        // Booleans add 1 for true and 0 for false. With a null gender and birthday, registered
        // true and disabled false, the hash is 31 * (31 * 0 + 1) + 0 = 31.
        result = 31 * result + (registered ? 1 : 0);
        result = 31 * result + (disabled ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UserProfileInfo{" +
                "gender=" + gender +
                ", birthday=" + birthday +
                ", registered=" + registered +
                ", disabled=" + disabled +
                '}';
    }
}
