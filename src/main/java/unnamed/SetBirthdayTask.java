/*
 * Stores the birthday in the user's row, applies it to the in-memory state and sends a
 * profile-updated message carrying the full snapshot the state returns. The update matches the row
 * by user id, so it changes nothing if LoadTask has not created that row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.event.builder.UserProfileUpdatedBuilder;
import com.dormevo.messages.payload.UserProfileInfo;

import java.util.Date;

final class SetBirthdayTask implements Runnable
{
    final SrUserProfile owner;
    final Date birthday;

    SetBirthdayTask(SrUserProfile owner, Date birthday)
    {
        this.owner = owner;
        this.birthday = birthday;
    }
    
    public final void run()
    {
        // A null birthday is stored as -1. LoadTask restores only values above 0, so null, the
        // epoch itself and dates before it all load back as no birthday.
        if (birthday != null) {
            SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("birthday", birthday.getTime());
            db.update("user", values, "user_id=" + DatabaseUtils.sqlEscapeString(owner.userId.getValue()), null);
        } else {
            SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("birthday", -1);
            db.update("user", values, "user_id=" + DatabaseUtils.sqlEscapeString(owner.userId.getValue()), null);
        }
        
        // The state keeps null as given, and the returned snapshot reflects it.
        UserProfileInfo info = owner.state.setBirthday(birthday);
        
        UserProfileUpdatedBuilder builder = new UserProfileUpdatedBuilder();
        owner.addHeader(builder);
        builder.withPayload(info);
        owner.dispatcher.send(builder);
    }
}
