/*
 * Stores one tag for the profile's user, then adds it to the in-memory tag set and sends a
 * tag-added message stamped with the user header. SrUserProfile queues it only when the tag is not
 * yet in memory, and the in-memory set changes only after the database insert.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.event.builder.TagAddedBuilder;
import com.dormevo.messages.payload.UserTag;

final class AddTagTask implements Runnable
{
    final SrUserProfile owner;
    final String tag;

    AddTagTask(SrUserProfile owner, String tag)
    {
        this.owner = owner;
        this.tag = tag;
    }

    public final void run()
    {
        SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", owner.userId.getValue());
        values.put("value", tag);
        db.insert("tags", null, values);
        owner.state.addTag(tag);
        TagAddedBuilder builder = new TagAddedBuilder();
        owner.addHeader(builder);
        builder.withPayload(new UserTag(tag));
        owner.dispatcher.send(builder);
    }
}
