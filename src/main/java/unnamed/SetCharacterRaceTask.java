/*
 * Changes the character's race in the table and in the cache, then sends a profile-updated message
 * through the manager's message factory. The message payload carries only the race.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.CharacterProfileUpdatedBuilder;
import com.dormevo.messages.payload.CharacterProfileInfo;

final class SetCharacterRaceTask implements Runnable {
    final CharacterProfileManager profile;
    final String race;

    SetCharacterRaceTask(CharacterProfileManager profile, String race) {
        this.profile = profile;
        this.race = race;
    }

    @Override
    public final void run() {
        String characterRace = this.race;

        SQLiteDatabase db = profile.dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("race", characterRace);
        // The row lookup uses the name currently in the cache, which a pending
        // SetCharacterNameTask would change once it runs.
        db.update(
                "character",
                values,
                "name=? AND user_id=?",
                new String[] { String.valueOf(profile.data.getCharacterName()), String.valueOf(profile.userId.getValue()) });

        profile.data.setRace(characterRace);

        CharacterProfileUpdatedBuilder ev = new CharacterProfileUpdatedBuilder();
        SRMessageHeader header = (new SRMessageHeaderBuilder().withUserId(profile.userId)).build();
        ev.withHeader(header);
        // Race goes in the first argument, and the name and profession slots stay null, so the
        // message reports only this change.
        CharacterProfileInfo payload = new CharacterProfileInfo(profile.data.getRace(), null, null);
        ev.withPayload(payload);

        profile.executor.sendMessage(profile.messageFactory.buildMessage(ev));
    }
}
