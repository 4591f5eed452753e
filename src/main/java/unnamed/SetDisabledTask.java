/*
 * Stores the disabled flag in the user's row, applies it to the in-memory state and sends a
 * profile-updated message carrying the full snapshot the state returns. The update matches the row
 * by user id, so it changes nothing if LoadTask has not created that row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.event.builder.UserProfileUpdatedBuilder;
import com.dormevo.messages.payload.UserProfileInfo;

final class SetDisabledTask implements Runnable
{
    final SrUserProfile owner;
    final boolean disabled;

    SetDisabledTask(SrUserProfile owner, boolean disabled)
    {
        this.owner = owner;
        this.disabled = disabled;
    }
    
    public final void run()
    {
        SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // LoadTask reads this column back as true for any nonzero integer.
        values.put("disabled", disabled);
        db.update("user", values, "user_id=" + DatabaseUtils.sqlEscapeString(owner.userId.getValue()), null);
        UserProfileInfo info = owner.state.setDisabled(disabled);
        UserProfileUpdatedBuilder builder = new UserProfileUpdatedBuilder();
        owner.addHeader(builder);
        builder.withPayload(info);
        owner.dispatcher.send(builder);
    }
}
