/*
 * Fills the shared UserProfileState from the user's database row and tags, or inserts a default
 * row when the user has none. SrUserProfile queues it from its constructor, ahead of the setter
 * tasks, whose updates change only an existing row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.Gender;

import java.util.Date;

/** Loads the profile from the database or creates a new (empty) profile if none exists. */
final class LoadTask implements Runnable
{
    final SrUserProfile owner;

    LoadTask(SrUserProfile owner)
    {
        this.owner = owner;
    }
    
    public final void run()
    {
        Cursor query = owner.dbHelper.getReadableDatabase().query("user", null, "user_id=" + DatabaseUtils.sqlEscapeString(owner.userId.getValue()), null, null, null, null);
        try {
            if (query.moveToFirst()) {
                // The code expects column 1 to hold birthday millis, column 2 the gender name, and
                // columns 3 and 4 the registered and disabled flags. A stored -1 (the value
                // written for no birthday) or 0 leaves the state's null birthday in place.
                long birthday = query.getLong(1);
                if (birthday > 0) {
                    owner.state.setBirthday(new Date(birthday));
                }
                // Gender.valueOf needs the stored text to be an exact constant name, such as the
                // UNKNOWN written for new users. Any other text throws IllegalArgumentException.
                owner.state.setGender(Gender.valueOf(query.getString(2)));
                owner.state.setRegistered(query.getInt(3) != 0);
                owner.state.setDisabled(query.getInt(4) != 0);
                
                // Tags are loaded only for an existing user; a newly inserted user has none.
                Cursor tags = owner.dbHelper.getReadableDatabase().query("tags", null, "user_id=" + DatabaseUtils.sqlEscapeString(owner.userId.getValue()), null, null, null, null);
                try {
                    owner.loadTags(tags);
                } finally {
                    tags.close();
                }
            }
            else {
                // Create an empty user
                SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
                // These defaults match UserProfileState's initial values, so the in-memory state
                // needs no update here.
                ContentValues values = new ContentValues();
                values.put("user_id", owner.userId.getValue());
                values.put("birthday", -1);
                values.put("gender", "UNKNOWN");
                values.put("registered", 0);
                values.put("disabled", 0);
                db.insert("user", null, values);
            }
        }
        finally {
            query.close();
        }
    }
}
