/*
 * Stores the gender in the user's row, applies it to the in-memory state and sends a
 * profile-updated message carrying the full snapshot the state returns. The update matches the row
 * by user id, so it changes nothing if LoadTask has not created that row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.Gender;
import com.dormevo.messages.event.builder.UserProfileUpdatedBuilder;
import com.dormevo.messages.payload.UserProfileInfo;

final class SetGenderTask implements Runnable
{
    final SrUserProfile owner;
    final Gender gender;

    SetGenderTask(SrUserProfile owner, Gender gender)
    {
        this.owner = owner;
        this.gender = gender;
    }

    public final void run()
    {
        SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // gender must not be null, since toString is called on it. LoadTask parses this text back
        // with Gender.valueOf.
        values.put("gender", gender.toString());
        db.update("user", values, "user_id=" + DatabaseUtils.sqlEscapeString(owner.userId.getValue()), null);
        UserProfileInfo info = owner.state.setGender(gender);
        UserProfileUpdatedBuilder builder = new UserProfileUpdatedBuilder();
        owner.addHeader(builder);
        builder.withPayload(info);
        owner.dispatcher.send(builder);
    }
}
