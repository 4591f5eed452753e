/*
 * Renames the character in the table and in the cache, then sends a profile-updated message built
 * through the manager's message factory. The message payload carries only the new name.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.CharacterProfileUpdatedBuilder;
import com.dormevo.messages.payload.CharacterProfileInfo;

final class SetCharacterNameTask implements Runnable {
    final CharacterProfileManager profile;
    final String name;

    SetCharacterNameTask(CharacterProfileManager profile, String name) {
        this.profile = profile;
        this.name = name;
    }

    @Override
    public final void run() {
        SQLiteDatabase db = profile.dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name",  name);
        // The row is found by the old name, which is still in the cache, so this update must run
        // before setCharacterName below. If the order were reversed, the update would match no
        // row.
        db.update(
                "character",
                values,
                "name=? AND user_id=?",
                new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

        profile.data.setCharacterName(name);

        CharacterProfileUpdatedBuilder ev = new CharacterProfileUpdatedBuilder();
        SRMessageHeader header = (new SRMessageHeaderBuilder().withUserId(profile.userId)).build();
        ev.withHeader(header);
        String updatedName = profile.data.getCharacterName();
        // The null slots keep the message limited to the changed field. The argument order is
        // race, name, profession, as the three set tasks use it.
        CharacterProfileInfo payload = new CharacterProfileInfo(null, updatedName, null);
        ev.withPayload(payload);

        profile.executor.sendMessage(profile.messageFactory.buildMessage(ev));
    }
}
