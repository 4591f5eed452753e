/*
 * Changes the character's profession in the table and in the cache, then sends a profile-updated
 * message through the manager's message factory. The message payload holds only the profession.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.CharacterProfileUpdatedBuilder;
import com.dormevo.messages.payload.CharacterProfileInfo;

final class SetCharacterProfessionTask implements Runnable {
    final CharacterProfileManager profile;
    final String profession;

    SetCharacterProfessionTask(CharacterProfileManager profile, String profession) {
        this.profile = profile;
        this.profession = profession;
    }

    @Override
    public final void run() {
        String characterProfession = this.profession;

        SQLiteDatabase db = profile.dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("profession", characterProfession);
        // The row is matched on the cached name and user id. Changing the profession does not
        // affect that key, so the order relative to the cache update only matters for the message.
        db.update(
                "character",
                values,
                "name=? AND user_id=?",
                new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

        profile.data.setProfession(characterProfession);

        CharacterProfileUpdatedBuilder ev = new CharacterProfileUpdatedBuilder();
        SRMessageHeader header = (new SRMessageHeaderBuilder().withUserId(profile.userId)).build();
        ev.withHeader(header);
        // Only the third argument is filled, the slot that the name and race tasks leave null. The
        // value is read back from the cache right after it is set.
        CharacterProfileInfo payload = new CharacterProfileInfo(null, null, profile.data.getProfession());
        ev.withPayload(payload);

        profile.executor.sendMessage(profile.messageFactory.buildMessage(ev));
    }
}
