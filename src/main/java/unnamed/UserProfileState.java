/*
 * Holds the profile values shared between SrUserProfile's getters and the tasks that change them.
 * The scalar fields are guarded by the object's lock, and each setter returns a UserProfileInfo
 * snapshot built under that same lock, so the snapshot sent matches the change just made. Tags
 * live in a concurrent set and take no lock.
 */
package unnamed;

import com.dormevo.api.Gender;
import com.dormevo.messages.payload.UserProfileInfo;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public final class UserProfileState
{
    /**
     * These defaults match the row LoadTask inserts for a new user.
     */
    private Date   birthday   = null;
    private Gender gender     = Gender.UNKNOWN;
    private boolean registered = false;
    private boolean disabled   = false;

    /**
     * Sorted concurrent set: a duplicate tag is ignored and a null tag throws
     * NullPointerException.
     */
    Set<String> tags = new ConcurrentSkipListSet<String>();

    public synchronized final Date getBirthday()
    {
        return birthday;
    }

    public synchronized final UserProfileInfo setBirthday(Date birthday)
    {
        this.birthday = birthday;
        return buildProfileInfo();
    }

    public synchronized final Gender getGender()
    {
        return gender;
    }

    public synchronized final UserProfileInfo setGender(Gender gender)
    {
        this.gender = gender;
        return buildProfileInfo();
    }

    public synchronized final boolean isRegistered()
    {
        return registered;
    }

    public synchronized final UserProfileInfo setRegistered(boolean registered)
    {
        this.registered = registered;
        return buildProfileInfo();
    }

    public synchronized final boolean isDisabled()
    {
        return disabled;
    }

    public synchronized final UserProfileInfo setDisabled(boolean disabled)
    {
        this.disabled = disabled;
        return buildProfileInfo();
    }

    public final void addTag(String tag)
    {
        tags.add(tag);
    }

    /**
     * Called only from within the synchronized setters.
     */
    private UserProfileInfo buildProfileInfo()
    {
        // Runs only while a setter holds the lock, so all four values come from one consistent
        // moment.
        return new UserProfileInfo(this.gender, this.birthday, this.registered, this.disabled);
    }
}
