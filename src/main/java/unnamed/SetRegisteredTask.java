/*
 * Stores the registered flag in the user's row, applies it to the in-memory state and sends a
 * profile-updated message carrying the full snapshot the state returns. The update matches the row
 * by user id, so it changes nothing if LoadTask has not created that row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.event.builder.UserProfileUpdatedBuilder;
import com.dormevo.messages.payload.UserProfileInfo;

final class SetRegisteredTask implements Runnable
{
    final SrUserProfile owner;
    final boolean registered;

    SetRegisteredTask(SrUserProfile owner, boolean registered)
    {
        this.owner = owner;
        this.registered = registered;
    }
    
    public final void run()
    {
        SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // LoadTask reads this column back as true for any nonzero integer.
        values.put("registered", registered);
        db.update("user", values, "user_id=" + DatabaseUtils.sqlEscapeString(owner.userId.getValue()), null);
        UserProfileInfo info = owner.state.setRegistered(registered);
        UserProfileUpdatedBuilder builder = new UserProfileUpdatedBuilder();
        owner.addHeader(builder);
        builder.withPayload(info);
        owner.dispatcher.send(builder);
    }
}
