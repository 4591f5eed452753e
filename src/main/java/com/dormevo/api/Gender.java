/*
 * Lists the genders a user profile can carry, with UNKNOWN for none given.
 */
package com.dormevo.api;

/**
 * Gender of a user profile. Stored by constant name, so the names must stay as they are.
 */
public enum Gender {
    UNKNOWN,
    MALE,
    FEMALE
}
