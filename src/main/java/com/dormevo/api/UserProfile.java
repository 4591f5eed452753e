/*
 * Declares the profile operations a game calls; each value has a setter and a getter, and tags are
 * added or removed one at a time.
 */
package com.dormevo.api;

import java.util.Date;
import java.util.Set;

/**
 * The user's profile: tags, birthday, gender and account flags. Changes are applied
 * asynchronously and reported to the server.
 */
public interface UserProfile {
    void addTag(String tag);

    void removeTag(String tag);

    /**
     * Returns the tags as a Set, so a tag appears at most once.
     */
    Set<String> getTags();

    void setBirthday(Date birthday);

    Date getBirthday();

    void setGender(Gender gender);

    Gender getGender();

    boolean isRegistered();

    void setRegistered(boolean registered);

    boolean isDisabled();

    void setDisabled(boolean disabled);

    /**
     * This interface has no getter for the advertising id.
     */
    void setAdvertisingId(String advertisingId);

    /**
     * Adds tags from Kochava attribution JSON.
     */
    void addKochavaAttribution(String attributionData);

    /**
     * Adds tags from AppsFlyer attribution JSON.
     */
    void addAppsflyerAttribution(String attributionData);
}
