/*
 * Deletes one tag of the profile's user from the database, removes it from the in-memory set and
 * sends a tag-removed message stamped with the user header. SrUserProfile queues it only when the
 * tag is in memory.
 */
package unnamed;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.event.builder.TagRemovedBuilder;
import com.dormevo.messages.payload.UserTag;

final class RemoveTagTask implements Runnable
{
    final SrUserProfile owner;
    final String tag;

    RemoveTagTask(SrUserProfile owner, String tag)
    {
        this.owner = owner;
        this.tag = tag;
    }

    public final void run()
    {
        SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
        // Both values go through sqlEscapeString, which wraps them as quoted SQL literals, so only
        // this user's row with this exact tag text matches.
        db.delete("tags", "value=" + DatabaseUtils.sqlEscapeString(tag) + " AND " + "user_id=" + DatabaseUtils.sqlEscapeString(owner.userId.getValue()), null);
        owner.state.tags.remove(tag);
        TagRemovedBuilder builder = new TagRemovedBuilder();
        owner.addHeader(builder);
        builder.withPayload(new UserTag(tag));
        owner.dispatcher.send(builder);
    }
}
