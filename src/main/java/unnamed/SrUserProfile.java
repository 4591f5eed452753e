/*
 * Implements the user profile. Getters read the in-memory UserProfileState, and each change is
 * wrapped in a task handed to the MessageDispatcher; the task persists it in SQLite, updates the
 * state and sends an event message. The constructor queues LoadTask to fill the state from the
 * database, so until that has run the getters return the state's defaults. The tasks reach back
 * into the package-visible dbHelper, dispatcher, userId and state fields and call addHeader and
 * loadTags.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormevo.api.Gender;
import com.dormevo.api.UserProfile;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.helpers.GsonUtil;
import com.dormevo.messages.payload.UserId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SrUserProfile implements UserProfile
{
    SQLiteOpenHelper dbHelper;
    final MessageDispatcher dispatcher;
    private final MessageFinalizer messageFinalizer;
    final UserId userId;
    final UserProfileState state;

    public SrUserProfile(SQLiteOpenHelper dbHelper, MessageDispatcher dispatcher, MessageFinalizer messageFinalizer, UserId userId)
    {
        this.dbHelper = dbHelper;
        this.dispatcher = dispatcher;
        this.messageFinalizer = messageFinalizer;
        this.userId = userId;
        this.state = new UserProfileState();
        dispatcher.execute(new LoadTask(this));
    }

    @Override public final void addTag(String tag)
    {
        // The tag set is updated only inside AddTagTask, so this check sees tags already applied,
        // not ones still queued.
        if (!state.tags.contains(tag)) {
            dispatcher.execute(new AddTagTask(this, tag));
        }
    }

    @Override public final void removeTag(String tag)
    {
        // Removing a tag that is not in memory does nothing.
        if (state.tags.contains(tag)) {
            dispatcher.execute(new RemoveTagTask(this, tag));
        }
    }

    @Override public final Set<String> getTags()
    {
        // Returns the live concurrent set rather than a copy, so callers see later additions and
        // removals.
        return state.tags;
    }

    @Override public final void setBirthday(Date birthday)
    {
        // A null birthday is accepted; the task stores it as -1.
        dispatcher.execute(new SetBirthdayTask(this, birthday));
    }

    @Override public final Date getBirthday()
    {
        return state.getBirthday();
    }

    @Override public final void setGender(Gender gender)
    {
        // gender must not be null, because SetGenderTask calls toString on it.
        dispatcher.execute(new SetGenderTask(this, gender));
    }

    @Override public final Gender getGender()
    {
        return state.getGender();
    }

    @Override public final boolean isRegistered()
    {
        return state.isRegistered();
    }

    @Override public final void setRegistered(boolean registered)
    {
        dispatcher.execute(new SetRegisteredTask(this, registered));
    }

    @Override public final boolean isDisabled()
    {
        return state.isDisabled();
    }

    @Override public final void setDisabled(boolean disabled)
    {
        dispatcher.execute(new SetDisabledTask(this, disabled));
    }

    @Override public final void setAdvertisingId(String advertisingId)
    {
        // The ID is only sent as a message and is not kept in the profile.
        dispatcher.execute(new SetAdvertisingIdTask(this, advertisingId));
    }

    @Override public final void addKochavaAttribution(String attributionData)
    {
        // Maps attribution keys to tag prefixes, and each present value passing GsonUtil.isNotNull
        // becomes a tag. Example: network x becomes media_source:x. HashMap iteration leaves the
        // order of the addTag calls unspecified.
        Map<String, String> tagMap = new HashMap<String, String>();
        tagMap.put("campaign", "campaign");
        tagMap.put("network", "media_source");
        tagMap.put("tracker", "agency");

        try {
            JsonObject attribution = (JsonObject) JsonParser.parseString(attributionData);
            for (String key : tagMap.keySet()) {
                if (GsonUtil.isNotNull(attribution.get(key))) {
                    addTag(tagMap.get(key) + ":" + attribution.get(key).getAsString());
                }
            }
        } catch (JsonSyntaxException ex) {
            // In Gson, JsonSyntaxException is a subclass of JsonParseException, so this catch
            // takes syntax errors and the next one takes the remaining parse errors.
            Log.e(PricingSdk.LOG_TAG, "JsonSyntax while trying to parse attribution data");
        } catch (JsonParseException ex) {
            Log.e(PricingSdk.LOG_TAG, "JsonParseException while trying to parse attribution data");
        }
    }

    @Override public final void addAppsflyerAttribution(String attributionData)
    {
        // Same flow as the other attribution method, but here each key is its own tag prefix.
        // Example: af_status Organic gives af_status:Organic.
        Map<String, String> tagMap = new HashMap<String, String>();
        tagMap.put("af_status", "af_status");
        tagMap.put("campaign", "campaign");
        tagMap.put("media_source", "media_source");
        tagMap.put("agency", "agency");

        try {
            JsonObject attribution = (JsonObject) JsonParser.parseString(attributionData);
            for (String key : tagMap.keySet()) {
                if (GsonUtil.isNotNull(attribution.get(key))) {
                    addTag(tagMap.get(key) + ":" + attribution.get(key).getAsString());
                }
            }
        } catch (JsonSyntaxException ex) {
            Log.e(PricingSdk.LOG_TAG, "JsonSyntax while trying to parse attribution data");
        } catch (JsonParseException ex) {
            Log.e(PricingSdk.LOG_TAG, "JsonParseException while trying to parse attribution data");
        }
    }

    // Package visible
    void loadTags(Cursor cursor)
    {
        // An empty cursor adds nothing. Otherwise the do-while covers the first row, already
        // positioned by moveToFirst, and every row after it, taking each tag from column 0.
        if (!cursor.moveToFirst()) {
            return;
        }

        do {
            String value = cursor.getString(0);
            state.addTag(value);
        } while (cursor.moveToNext());
    }

    // Package visible
    void addHeader(SRMessageBuilder<?, ?> builder) {
        // Every task that reports a profile change stamps its message with this user's id before
        // sending.
        builder.withHeader(new SRMessageHeaderBuilder().withUserId(userId).build());
    }
}
